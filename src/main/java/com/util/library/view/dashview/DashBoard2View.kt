/*
 * Draws a gauge: a background arc across the top, 21 thick tick bars in three color bands spread
 * over a configurable sweep, a kite-shaped pointer whose angle follows the current value, and
 * optional title and value text. Attributes fill in colors, sizes, range and flags during
 * construction. onMeasure then derives the radius, the centering offsets and every stroke and
 * spacing size from the measured size. onDraw first moves the canvas origin to the dial center,
 * and each later step draws relative to that point. setValue clamps the value and animates it from
 * 0, redrawing on every frame.
 */
package com.util.library.view.dashview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.util.library.R
import kotlin.math.roundToLong

class DashBoard2View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Fallbacks used by initAttrs when an attribute is absent; the sizes are in dp or sp and
     * converted to pixels there, and the play time is in milliseconds.
     */
    companion object {
        private val DEFAULT_COLOR_LOWER = Color.parseColor("#1d953f")
        private val DEFAULT_COLOR_MIDDLE = Color.parseColor("#ECBB65")
        private val DEFAULT_COLOR_HIGH = Color.RED
        private val DEAFAULT_COLOR_TITLE = Color.parseColor("#3F4D9B")
        private val Color_Outside = Color.parseColor("#7682C4")
        private const val DEFAULT_TEXT_SIZE_DIAL = 11
        private const val DEFAULT_ANIM_PLAY_TIME = 2000
        private const val DEFAULT_STROKE_WIDTH = 8
        private const val DEFAULT_RADIUS_DIAL = 100
        private const val DEAFAULT_TITLE_SIZE = 16
        private const val DEFAULT_VALUE_SIZE = 28
    }

    /**
     * 外圈圆弧颜色
     */
    private var outSaidArcColor = Color_Outside
    /**
     * No redraw is requested here; the new value is only read the next time the view draws.
     */
    fun setLongScaleLength(longScaleLength: Int) {
        this.longScaleLength = longScaleLength
    }

    /**
     * Value is in dp and lengthens each tick bar radially, on top of one stroke width, in
     * drawPointerLine.
     */
    fun setShortScaleLength(shortScaleLength: Int) {
        this.shortScaleLength = shortScaleLength
    }

    /**
     * 表盘弧度范围
     */
    private var arcRoundRange = 180
    /**
     * Clamps the sweep to 160..300 degrees and then refits the radius for wide layouts, so 120
     * becomes 160 and 400 becomes 300. Values read from XML in initAttrs skip this clamp.
     */
    fun setArcRoundRange(arcRoundRange: Int) {
        this.arcRoundRange = arcRoundRange
        if (arcRoundRange > 300) this.arcRoundRange = 300
        if (arcRoundRange < 160) this.arcRoundRange = 160
        fitX()
    }

    /**
     * Only acts when onMeasure found the content wider than tall (offsetX > 0). With the value
     * text hidden, a narrow sweep leaves empty space below the arc, so the radius grows past half
     * the height. For example, at 200 px of content height and a 180 degree sweep, radiusDial
     * becomes 150.
     */
    private fun fitX() {
        if (offsetX > 0) {
            if (!showValueText && arcRoundRange <= 180) {
                radiusDial = ((measuredHeight - paddingTop - paddingBottom) * 0.75).toInt()
                mRealRadius = radiusDial - strokeWidthDial / 2
            } else if (!showValueText && arcRoundRange <= 225) {
                radiusDial = ((measuredHeight - paddingTop - paddingBottom) * 0.65).toInt()
                mRealRadius = radiusDial - strokeWidthDial / 2
            }
            // Indexed assignment calls RectF.set(left, top, right, bottom), so the tick rectangle
            // is replaced by one at the full real radius and loses the 25 px inset applied in
            // onMeasure.
            mRect!![-mRealRadius.toFloat(), -mRealRadius.toFloat(), mRealRadius.toFloat()] =
                mRealRadius.toFloat()
            // Recenters horizontally for the new radius, keeping offsetX + mRealRadius at half the
            // content width.
            offsetX = (measuredWidth - paddingLeft - paddingRight) / 2 - mRealRadius
        }
    }

    /**
     * 最大值
     */
    private var maxValue = 100f

    /**
     * 最小值
     */
    private var minValue = 0f

    /**
     * 刻度数字是否显示
     */
    private var showScale = false

    /**
     * 是否显示数值
     */
    private var showValueText = false
    fun setShowScale(showScale: Boolean) {
        this.showScale = showScale
    }

    fun setShowValueText(showValueText: Boolean) {
        this.showValueText = showValueText
    }

    fun setShowTitleText(showTitleText: Boolean) {
        this.showTitleText = showTitleText
    }

    fun setAnimPlayTime(animPlayTime: Int) {
        this.animPlayTime = animPlayTime
    }

    /**
     * 是否显示圆心标题
     */
    private var showTitleText = false


    /**
     * 仪表颜色 低段
     */
    private var colorDialLower = 0

    /**
     * 仪表颜色 中段
     */
    private var colorDialMiddle = 0

    /**
     * 仪表颜色 高段
     */
    private var colorDialHigh = 0

    /**
     * 刻度字体大小
     */
    private var textSizeDial = 0

    /**
     * 圆环宽度
     */
    private var strokeWidthDial = 0

    /**
     * 半径
     */
    private var radiusDial = 0

    /**
     * 真实显示半径
     */
    private var mRealRadius = 0

    /**
     * 当前表盘中心标题
     */
    private var titleDial: String? = null

    /**
     * 标题字体大小
     */
    private var titleDialSize = 0

    /**
     * 标题字体颜色
     */
    private var titleDialColor = 0

    /**
     * 绘制大刻度字体时，字与线之间的距离
     */
    private var longScaleLength = 8

    /**
     * 刻度线长度
     */
    private var shortScaleLength = 1

    /**
     * 刻度线宽度
     */
    private var pointLineWidth = 13

    /**
     * 间距
     */
    private var spaceWidth = 25

    /**
     * Text size in px for the current value drawn below the center.
     */
    private var valueTextSize = 0
    /**
     * 当前数值
     */
    private var currentValue = 0f

    /**
     * 动画时长
     */
    private var animPlayTime = 0


    /**
     * 指针宽度
     */
    private var pointerWidth = 5

    /**
     * 画笔
     */
    private var arcPaint: Paint? = null

    /**
     * 画指针线的画笔
     */
    private var pointerPaint: Paint? = null

    /**
     * 画标题
     */
    private var titlePaint: Paint? = null

    /**
     * 绘制进度圆弧的范围
     */
    private var mRect: RectF? = null
    private var mOutSideRect: RectF? = null

    /**
     * 量取字体高度
     */
    private var fontMetrics: Paint.FontMetrics? = null

    /**
     * 绘制指针的Path
     */
    private var pointerPath: Path? = null

    /**
     * x轴偏移
     */
    private var offsetX = 0

    /**
     * y轴偏移
     */
    private var offsetY = 0

    /**
     * initAttrs must run before initPaint, because the paints copy the stroke width and text size
     * that the attributes set.
     */
    init {
        initAttrs(context, attrs)
        initPaint()
    }

    /**
     * 设置最大值和最小值
     */
    fun setMaxAndMin(max: Float, min: Float) {
        // Equal bounds are ignored and the old range is kept. Otherwise the arguments are sorted,
        // so setMaxAndMin(0f, 100f) still yields max 100 and min 0.
        if (max != min) {
            maxValue = max.coerceAtLeast(min)
            minValue = max.coerceAtMost(min)
        }
    }


    /**
     * Reads the DashBoardView styleable from the layout attributes. Fields that already have a
     * value pass it as their own default, so XML only overrides what it names.
     */
    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.DashBoardView
        )
        colorDialLower = typedArray.getColor(
            R.styleable.DashBoardView_color_dial_lower, DEFAULT_COLOR_LOWER
        )
        colorDialMiddle = typedArray.getColor(
            R.styleable.DashBoardView_color_dial_middle, DEFAULT_COLOR_MIDDLE
        )
        colorDialHigh = typedArray.getColor(
            R.styleable.DashBoardView_color_dial_high, DEFAULT_COLOR_HIGH
        )
        textSizeDial = typedArray.getDimension(
            R.styleable.DashBoardView_text_size_dial, sp2px(DEFAULT_TEXT_SIZE_DIAL).toFloat()
        ).toInt()
        strokeWidthDial = typedArray.getDimension(
            R.styleable.DashBoardView_stroke_width_dial, dp2px(DEFAULT_STROKE_WIDTH).toFloat()
        ).toInt()
        radiusDial = typedArray.getDimension(
            R.styleable.DashBoardView_radius_circle_dial, dp2px(DEFAULT_RADIUS_DIAL).toFloat()
        ).toInt()
        titleDial = typedArray.getString(R.styleable.DashBoardView_text_title_dial)
        // The title default is converted with dp2px, not sp2px, so it ignores the user's font
        // scale.
        titleDialSize = typedArray.getDimension(
            R.styleable.DashBoardView_text_title_size, dp2px(DEAFAULT_TITLE_SIZE).toFloat()
        ).toInt()
        titleDialColor = typedArray.getColor(R.styleable.DashBoardView_text_title_color,
            DEAFAULT_COLOR_TITLE)
        valueTextSize = typedArray.getDimension(R.styleable.DashBoardView_text_size_value,
            dp2px(DEFAULT_VALUE_SIZE).toFloat()).toInt()
        animPlayTime = typedArray.getInt(R.styleable.DashBoardView_animator_play_time,
            DEFAULT_ANIM_PLAY_TIME)
        // Read without the 160..300 clamp that setArcRoundRange applies.
        arcRoundRange = typedArray.getInt(R.styleable.DashBoardView_arc_rount_range, arcRoundRange)

        maxValue = typedArray.getFloat(R.styleable.DashBoardView_max_value, maxValue)
        minValue = typedArray.getFloat(R.styleable.DashBoardView_min_value, minValue)

        longScaleLength =
            typedArray.getInt(R.styleable.DashBoardView_long_scale_length, longScaleLength)
        shortScaleLength =
            typedArray.getInt(R.styleable.DashBoardView_short_scale_length, shortScaleLength)
        showScale = typedArray.getBoolean(R.styleable.DashBoardView_show_scale_text, showScale)
        showTitleText =
            typedArray.getBoolean(R.styleable.DashBoardView_show_title_text, showTitleText)
        showValueText =
            typedArray.getBoolean(R.styleable.DashBoardView_show_value_text, showValueText)
        // The TypedArray must be recycled once all reads are done and must not be used afterwards.
        typedArray.recycle()
    }

    private fun initPaint() {
        arcPaint = Paint()
        arcPaint!!.isAntiAlias = true
        arcPaint!!.style = Paint.Style.STROKE
        // Provisional stroke width; onMeasure replaces it with mRealRadius / 20.
        arcPaint!!.strokeWidth = strokeWidthDial.toFloat()

        pointerPaint = Paint()
        pointerPaint!!.isAntiAlias = true
        pointerPaint!!.textSize = textSizeDial.toFloat()
        pointerPaint!!.textAlign = Paint.Align.CENTER
        // Metrics are captured for the text size set just above and are not refreshed if that size
        // changes.
        fontMetrics = pointerPaint!!.fontMetrics

        titlePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
            isFilterBitmap = true
        }

        titlePaint!!.isAntiAlias = true
        titlePaint!!.textAlign = Paint.Align.CENTER
        titlePaint!!.isFakeBoldText = true

        pointerPath = Path()
    }


    /**
     * In non-EXACTLY modes the wanted size is the padding plus the current radiusDial diameter,
     * capped by the AT_MOST limit. On a second pass that radius already carries the +10 from the
     * previous measure.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        if (widthMode != MeasureSpec.EXACTLY) {
            val minWidth = paddingLeft + radiusDial * 2 + paddingRight
            widthSize = if (widthMode == MeasureSpec.AT_MOST) {
                minWidth.coerceAtMost(widthSize)
            } else {
                minWidth
            }
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            val minHeight = paddingTop + radiusDial * 2 + paddingBottom
            heightSize = if (heightMode == MeasureSpec.AT_MOST) {
                minHeight.coerceAtMost(heightSize)
            } else {
                minHeight
            }
        }
        setMeasuredDimension(widthSize, heightSize)
        //重新调整半径
        radiusDial = (measuredWidth - paddingLeft - paddingRight)
            .coerceAtMost(measuredHeight - paddingTop - paddingBottom)
        radiusDial = radiusDial / 2
        mRealRadius = radiusDial - strokeWidthDial / 2

        // Only one of offsetX and offsetY is set on each measure. The other is reset to 0.
        offsetX = 0
        offsetY = 0
        // The dial is centered along the longer axis. With 400 x 200 content and mRealRadius 96,
        // offsetX = 200 - 96 = 104 and offsetY stays 0.
        if (measuredWidth - paddingLeft - paddingRight - (measuredHeight - paddingTop - paddingBottom) > 0) {
            offsetX = (measuredWidth - paddingLeft - paddingRight) / 2 - mRealRadius
        } else {
            offsetY = (measuredHeight - paddingTop - paddingBottom) / 2 - mRealRadius
        }

        // The tick arc rectangle is inset by 25 px on each side.
        mRect = RectF(-mRealRadius + 25f, -mRealRadius + 25f, mRealRadius - 25f,
            mRealRadius - 25f)
        mOutSideRect = RectF(-mRealRadius.toFloat(), -mRealRadius.toFloat(), mRealRadius.toFloat(),
            mRealRadius.toFloat())
        // Must run after mRect exists, because fitX writes into it.
        fitX()
        // Both radii grow by 10 px after the rectangles are built, so the ticks and pointer reach
        // slightly beyond the arc's rectangle.
        radiusDial += 10
        mRealRadius += 10
        // All widths scale with the radius. At mRealRadius 200, the stroke and spacing are 10 px
        // each, the tick width is 13 px and the pointer half-width is 4 px.
        strokeWidthDial = mRealRadius / 20

        spaceWidth = mRealRadius / 20
        pointLineWidth = mRealRadius / 15
        pointerWidth = (mRealRadius * 0.02).toInt()
        arcPaint!!.strokeWidth = strokeWidthDial.toFloat()
    }

    /**
     * The order matters: drawArc translates the canvas without restoring it, and drawPointer
     * rotates it without restoring it, so drawPointer must stay last.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawArc(canvas)
        drawPointerLine(canvas)
        drawTitleDial(canvas)
        drawPointer(canvas)
    }


    /**
     * 画表盘
     */
    private fun drawArc(canvas: Canvas) {
        // Moves the origin to the dial center for every later draw call. The origin lands at
        // offsetX + radiusDial, so it includes the +10 from onMeasure.
        canvas.translate((offsetX + radiusDial).toFloat(), (offsetY + radiusDial).toFloat())
        //画背后块
        arcPaint!!.color = outSaidArcColor
        // Always sweeps the upper half, from 180 to 360 degrees, whatever arcRoundRange is.
        canvas.drawArc(mRect!!, 180f, 180f, false, arcPaint!!)
    }

    /**
     * 画刻度线
     */
    private fun drawPointerLine(canvas: Canvas) {
        // 绘制刻度线
        canvas.save()
        pointerPaint!!.strokeWidth = pointLineWidth.toFloat()

        // 单根刻度线宽度对应的角度
        val anglePerLine = pointLineWidth * 180 / (Math.PI.toFloat() * radiusDial)
        // Canvas angles run clockwise from +x, so 270 points straight up. Starting half the sweep
        // before that, plus half a tick, keeps the first bar inside the sweep.
        canvas.rotate(270 - arcRoundRange * 0.5f + anglePerLine / 2)
        // 21 bars: indices 0-6 use the low color, 7-13 the middle color, and 14-20 the high color.
        for (i in 0..20) {
            when {
                i < 7 -> {
                    pointerPaint!!.color = colorDialLower

                }

                i < 14 -> {
                    pointerPaint!!.color = colorDialMiddle

                }

                else -> {
                    pointerPaint!!.color = colorDialHigh

                }
            }
            // Each bar lies along the rotated +x axis. It runs inward from mRealRadius - stroke -
            // space, and its length is one stroke width plus shortScaleLength in dp.
            canvas.drawLine(
                (mRealRadius - strokeWidthDial - spaceWidth).toFloat(),
                0f,
                ((mRealRadius - strokeWidthDial).toFloat() - dp2px(shortScaleLength)
                        - spaceWidth - strokeWidthDial),
                0f,
                pointerPaint!!
            )
            // Twenty equal steps cover the sweep minus one bar width, so the last bar's far edge
            // ends exactly at the end of the sweep.
            canvas.rotate((arcRoundRange - anglePerLine) / 20f)
        }
        canvas.restore()
    }

    /**
     * 绘制旋转的文字
     */
    private fun drawPointerText(canvas: Canvas, text: Int) {
        canvas.save()
        val moveRadio = radiusDial - strokeWidthDial
        val textMove =
            (moveRadio - dp2px(longScaleLength + 4) - pointerPaint!!.measureText(text.toString()) / 2).toInt()
        canvas.translate(textMove.toFloat(), 0f)
        canvas.rotate(90 + arcRoundRange * 0.5f - (arcRoundRange * 0.01f) * text)
        val fontTop =
            (0f + (fontMetrics!!.bottom - fontMetrics!!.top) / 2 - fontMetrics!!.bottom).toInt()
        canvas.drawText(
            String.format("%.1f", (minValue + (maxValue - minValue) * 0.01 * text)),
            0f,
            fontTop.toFloat(),
            pointerPaint!!
        )
        canvas.restore()
    }

    /**
     * 画表盘圆心标题
     */
    private fun drawTitleDial(canvas: Canvas) {
        // The title sits one third of the radius above the center, and only when it is enabled and
        // non-empty.
        if (showTitleText && !TextUtils.isEmpty(titleDial)) {
            titlePaint!!.color = titleDialColor
            titlePaint!!.textSize = titleDialSize.toFloat()
            canvas.drawText(titleDial!!, 0f, (-radiusDial.toFloat() / 3), titlePaint!!)
        }
        // The value is printed two thirds of the radius below the center. It reuses titlePaint, so
        // it also inherits the bold and centered settings.
        if (showValueText) {
            titlePaint!!.textSize = valueTextSize.toFloat()
            canvas.drawText(
                currentValue.toString(),
                0f,
                (radiusDial * 2).toFloat() / 3,
                titlePaint!!
            )
        }
    }

    /**
     * 画指针
     */
    private fun drawPointer(canvas: Canvas) {
        titlePaint!!.color = titleDialColor
        // 画指针
        val section = (currentValue - minValue) / (maxValue - minValue)
        val pointerAngle: Int
        if (currentValue >= maxValue) {
            pointerAngle = (270 + arcRoundRange - 0.5 * arcRoundRange).toInt()
        } else if (currentValue <= minValue) {
            pointerAngle = (270 - 0.5 * arcRoundRange).toInt()
        } else {
            // The angle is 270 - sweep/2 + fraction * sweep. With a 180 degree sweep and a range
            // of 0..100, a value of 25 gives 270 - 90 + 45 = 225, pointing up and to the left.
            pointerAngle = (270 + section * arcRoundRange - 0.5 * arcRoundRange).toInt()
        }
        // Left unrestored because this is the final drawing step of onDraw.
        canvas.rotate(pointerAngle.toFloat())
        pointerPath!!.reset()
        pointerPath!!.moveTo(
            (mRealRadius - 2 * strokeWidthDial - 2 * spaceWidth).toFloat(), 0f
        ) // 此点为多边形的起点
        // The tip lies on +x, near the inner end of the ticks. The shape widens to the pointer
        // half-width at the center and ends in a short tail two widths behind it.
        pointerPath!!.lineTo(0f, -pointerWidth.toFloat())
        pointerPath!!.lineTo((-pointerWidth * 2).toFloat(), 0f)
        pointerPath!!.lineTo(0f, pointerWidth.toFloat())
        pointerPath!!.close() // 封闭

        // Reassigned on every draw, so all later drawing on this canvas is filtered and
        // anti-aliased.
        canvas.drawFilter =
            PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        canvas.drawPath(pointerPath!!, titlePaint!!)
    }

    /**
     * 动画设置
     */
    fun setValue(currentValue: Float) {
        this.currentValue = currentValue
        if (currentValue < minValue) {
            this.currentValue = minValue
        }
        if (currentValue > maxValue) {
            this.currentValue = maxValue
        }
        if (animPlayTime <= 0) {
            invalidate()
            return
        }
        // The animation always starts from 0, not from the previous value or minValue. While a
        // frame is still below minValue, drawPointer holds the pointer at the start of the sweep.
        val valueAnimator = ValueAnimator.ofFloat(0f, this.currentValue)
        valueAnimator.addUpdateListener { animation ->
            this@DashBoard2View.currentValue =
                ((animation.animatedValue as Float) * 100).roundToLong() / 100f
            invalidate()
        }
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        valueAnimator.duration = animPlayTime.toLong()
        valueAnimator.start()
    }

    /**
     * dp转px
     */
    protected fun dp2px(dpVal: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dpVal.toFloat(), resources.displayMetrics
        ).toInt()
    }

    /**
     * sp转px
     */
    protected fun sp2px(spVal: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, spVal.toFloat(), resources.displayMetrics
        ).toInt()
    }
}
