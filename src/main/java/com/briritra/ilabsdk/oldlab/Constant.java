/*
 * Gathers the shared constants: DecimalFormat patterns, codes for variable types and click
 * actions, result codes, dialog IDs and view-type names, plus language detection. langage is
 * computed once when the class loads, and isSpecialDecimalPoint reads that stored value instead of
 * the current locale. dpiScale is the only mutable field.
 */
package com.briritra.ilabsdk.oldlab;

import java.util.Locale;

/**
 * 定义常用的常量
 *
 */
public class Constant {
    //设置字体显示格式为0.0000
    protected static final String DEFAULT_FORMAT_STRING = "0.0000";
    /**
     * Pattern for showing a value with no decimals.
     */
    protected static final String INT_FORMAT_STRING = "0";

    /**
     * Variable kinds, numbered 0 to 3.
     */
    protected static final int VAR_TYPE_FORMULA = 0;
    protected static final int VAR_TYPE_INC = 1;
    protected static final int VAR_TYPE_VAR = 2;
    protected static final int VAR_TYPE_CONST = 3;

    /**
     * Action codes, numbered 0 to 3.
     */
    protected static final int CLICK_VARIABLE_EDITOR = 0;
    protected static final int CLICK_FORMULA_EDITOR = 1;
    protected static final int CLICK_SAVE_EXP = 2;
    protected static final int CLICK_SAVE_REPORT = 3;

    /**
     * Set once at class initialisation, so a later change to the default locale is not seen here.
     */
    protected static final String langage = getDefaultLanguage();

    /**
     * The result codes run from 0 to 21 with each value used once, so a new code needs 22 or
     * higher to stay distinct.
     */
    protected static final int RES_CODE_SELECT_UNITL = 0;//单位选择返回值；

    protected static final int RES_CODE_ADD_VAR = 1;//保存参数返回值；
    protected static final int RES_CODE_DEL_VAR = 2;//删除参数返回值；

    protected static final int RES_CODE_ADD_FORMULA = 3;///添加公式返回值；
    protected static final int RES_CODE_INPUT_INC_INFO = 4;//输入测量传感器返回值；
    protected static final int RES_CODE_LINE_EDITOR = 5;//曲线编辑器返回值；
    protected static final int RES_CODE_SEL_COLOR = 6;//选择颜色编辑器返回值；
    protected static final int RES_CODE_SELECT_PARAM = 7;//选择公式参数返回值；
    protected static final int RES_CODE_SEL_SAVE_EXP_PATH = 8;//选择保存路径返回值；
    protected static final int RES_CODE_SEL_EXP_PATH = 9;//选择实验路径返回值；
    protected static final int RES_CODE_FITTING_ACTION = 10;//添加拟合线返回值；
    protected static final int RES_CODE_EDIT_VAR_INFO = 11;//修改变量返回值；
    protected static final int RES_CODE_GDM_SENSOR = 12;//选择蓝牙传感器返回值；
    protected static final int RES_CODE_SELECT_LINE = 13;//选择线型返回值；
    protected static final int RES_CODE_UPDATE_XY_VALUE = 14;//修改x y 轴范围返回值；
    protected static final int RES_CODE_CHART_FILE_INFO = 15;//图表文件信息返回值；
    protected static final int RES_CODE_LINE_SETTING = 16;//修改线型设置返回值；
    protected static final int RES_CODE_AXIS_INFO = 17;//坐标轴设置返回值；
    protected static final int RES_CODE_FLAG_SETUP = 18;//曲线编辑器设置标志返回值；
    protected static final int RES_CODE_DELETE_LINE = 19;//曲线编辑器删除线返回值；
    protected static final int RES_CODE_SEL_X_AXIS_VAR = 20;//曲线编辑器：选择X轴；
    protected static final int RES_CODE_SEL_Y_AXIS_VAR = 21;//曲线编辑器：选择Y轴；

    /**
     * Dialog IDs cover 0 to 36 with each value used once, but they are not listed in order (10
     * comes before 6, and 12 before 11), so check the whole list before adding one.
     */
    protected static final int DIALOG_ID_EXITSYSTEM = 0;//退出提示框ID；
    protected static final int DIALOG_ID_SHOWSENSOR = 1;//显示可移动传感器ID；
    protected static final int DIALOG_ID_DELETEEXPER = 2;//删除实验ID；
    protected static final int DIALOG_ID_CONTINUESAVE = 3;//连续采集ID；
    protected static final int DIALOG_ID_SELECTSENSOR = 4;//选择传感器时钟ID；
    protected static final int DIALOG_ID_SELECTLINECOLOR = 5;//选择曲线颜色ID；
    protected static final int DIALOG_ID_SELECTSENSOR_CALIBRATE = 10;//选择传感器ID；
    protected static final int DIALOG_ID_CALIBRATION = 6;//校准提示选择ID；
    protected static final int DIALOG_ID_SELECTINTERVAL = 7;//选择间隔ID；
    protected static final int DIALOG_ID_DELETEEXPERNOTE = 8;//删除实验台记录ID；
    protected static final int DIALOG_ID_SELECTTEMPLATE = 9;//选择模板ID；
    protected static final int DIALOG_ID_LAYOUT_RENAME = 12;//重命名界面ID；
    protected static final int DIALOG_ID_LAYOUT_SELECT = 11;//选择多个界面ID；
    protected static final int DIALOG_ID_ADDVAR_SELDECIMAL = 13;//选择显示小数位数ID；
    protected static final int DIALOG_ID_INPUT_UNIT = 14;//输入单位ID；
    protected static final int DIALOG_ID_SEL_FORMULA_TYPE = 15;//选择公式类型ID；
    protected static final int DIALOG_ID_FORMULA_INFO = 16;//公式参照说明
    protected static final int DIALOG_ID_PARAM_INFO = 17;//公式参数表说明;
    protected static final int DIALOG_ID_SYNC_VAR_NAME = 18;//同步变量命名;
    protected static final int DIALOG_ID_SEL_1D_VAR = 19;//选择一维变量;
    protected static final int DIALOG_ID_NEW_FOLDER = 20;//新建文件夹;
    protected static final int DIALOG_ID_DEL_SERIE_LINE = 21;//删除曲线;
    protected static final int DIALOG_ID_POLY_NUM = 22;//选择阶数;
    protected static final int DIALOG_ID_SEL_EDIT_VAR = 23;//选择曲线编辑器模式;
    protected static final int DIALOG_ID_SAVE_EXP_REPORT = 24;//保存实验或报告;
    protected static final int DIALOG_ID_GDM_SENSOR_CHOOSE = 25;//GDM传感器选择;
    protected static final int DIALOG_ID_GDM_ALL_SYNC = 26;//GDM所有曲线同步;
    protected static final int DIALOG_ID_GDM_ALL_TRIGGER = 27;//GDM所有曲线触发;
    protected static final int DIALOG_ID_COLOR_PICKER = 28;//选择标签颜色;
    protected static final int DIALOG_ID_FILE_TYPE = 29;//选择文件类型;
    protected static final int DIALOG_ID_COVER_IMAGER_FILE = 30;//选择覆盖成像仪文件;
    protected static final int DIALOG_ID_FLAG_SIZE = 31;//标签大小;
    protected static final int DIALOG_ID_LINK_TYPE = 32;//连接方式;
    protected static final int DIALOG_ID_LINE_POINT_STYLE = 33;//点和线类型
    protected static final int DIALOG_ID_COLLECT_TIME = 34;//采集时间;
    protected static final int DIALOG_ID_SOUND_SPEED = 35;//音速对话框;
    protected static final int DIALOG_ID_SOUND_FREQUENCY = 36;//频率对话框;

    /**
     * View types are told apart by these strings rather than by numbers.
     */
    protected static final String VIEW_TYPE_NUM = "DIGITAL";
    protected static final String VIEW_TYPE_GRID = "GRID";
    protected static final String VIEW_TYPE_DASHBOARD = "ANGLE";
    protected static final String VIEW_TYPE_CHART = "2D";

    /**
     * 获取系统的语言类型
     */
    protected static String getDefaultLanguage() {
        // getLanguage gives a lowercase code such as "zh" or "pt", and indexOf tests whether it
        // contains the code, e.g. a pt_BR default gives "pt".
        String language = Locale.getDefault().getLanguage();
        // Chinese is tested first, and any language not listed, such as "de", falls through to
        // "en".
        if (language.indexOf(Locale.CHINESE.getLanguage()) != -1) {
            return "zh";
        } else if (language.indexOf(Locale.ENGLISH.getLanguage()) != -1) {
            return "en";
        } else if (language.indexOf("pl") != -1) {
            return "pl";
        } else if (language.indexOf(("pt")) != -1) {
            return "pt";
        } else if (language.indexOf(("ru")) != -1) {
            return "ru";
        } else {
            return "en";
        }
    }

    /**
     * 是否需要特殊的小数点，默认不是特殊的
     */
    protected static boolean isSpecialDecimalPoint() {
        // True only for ru, pl or pt, which write decimals with a comma.
        return (langage.equals("ru") || langage.equals("pl") || langage.equals("pt"));
    }

    /**
     * Mutable and shared by every user of the class, starting at 1.
     */
    protected static int dpiScale = 1;
}
