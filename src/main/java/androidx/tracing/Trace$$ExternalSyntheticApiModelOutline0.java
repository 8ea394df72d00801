/*
 * Static helpers that each make one Android framework call on behalf of the caller, either
 * constructing a framework object or forwarding arguments to a view, editor or activity method. No
 * state is kept, so the methods can be called in any order.
 */
package androidx.tracing;

import android.app.Notification;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.session.MediaSessionManager;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.UtilsTransActivity;

import java.util.Map;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static Notification.DecoratedMediaCustomViewStyle createDecoratedMediaCustomViewStyle() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    /**
     * Arguments go to the framework constructor in the same order: package name, process id, then
     * user id.
     */
    public static MediaSessionManager.RemoteUserInfo createRemoteUserInfo(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    public static WindowInsets getDrawerRootWindowInsets(DrawerLayout drawerLayout) {
        return drawerLayout.getRootWindowInsets();
    }

    /**
     * The map is raw-typed, so its keys and values are not checked when this compiles; any
     * mismatch surfaces inside the framework constructor.
     */
    public static AccessibilityNodeInfo.TouchDelegateInfo createTouchDelegateInfo(Map targetMap) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(targetMap);
    }

    public static void setEditorContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
        // Assigns the array directly, replacing any MIME types set earlier rather than adding to
        // them.
        editorInfo.contentMimeTypes = contentMimeTypes;
    }

    /**
     * Passes all six arguments through unchanged so the view can record how its styled attributes
     * were resolved.
     */
    public static void saveRecyclerAttributeDataForStyleable(RecyclerView recyclerView, Context context, int[] styleable, AttributeSet attrs, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        recyclerView.saveAttributeDataForStyleable(context, styleable, attrs, typedArray, defStyleAttr, defStyleRes);
    }

    public static void savePagerAttributeDataForStyleable(ViewPager2 viewPager2, Context context, int[] styleable, AttributeSet attrs, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        viewPager2.saveAttributeDataForStyleable(context, styleable, attrs, typedArray, defStyleAttr, defStyleRes);
    }

    /**
     * Returns the activity's own answer on whether to show a rationale before requesting the named
     * permission again.
     */
    public static boolean shouldShowPermissionRationale(UtilsTransActivity utilsTransActivity, String permission) {
        return utilsTransActivity.shouldShowRequestPermissionRationale(permission);
    }
}
