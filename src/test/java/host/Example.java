package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.bradedex.mao.billing.impl.VivoLoginView;
import com.bradedex.mao.billing.util.JkUtils;
import com.ixtenix.talkingfriends.event.EventBus;
import com.quanorix.Initialization;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Library example: mvn -q test-compile exec:exec@host -Dhost.main=host.Example; one static method per part. */
public class Example {
    public static void main(String[] args) {
        billing();
        ads();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void billing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VivoLoginView.initLogin(activity);
        VivoLoginView.setLoginForUnity(() -> System.out.println("login finished, vivoUid=" + VivoLoginView.vivoUid));
        VivoLoginView.Login(activity, null);
        idle();
        Dialog login = ShadowDialog.getLatestDialog();
        login.findViewById(activity.getResources().getIdentifier("vivo_login", "id", activity.getPackageName())).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        EventBus.getInstance().addListener(9786, (id, param) -> System.out.println("event 9786"));
        EventBus.getInstance().addListener(9790, (id, param) -> System.out.println("event 9790 sku=" + param));
        JkUtils.checkOrder(activity);
        JkUtils.lastOrderMap.put("order-1", "1");
        JkUtils.lastOrderMap.put("order-2", "2");
        JkUtils.saveOrder();
        System.out.println("saved orders: " + JkUtils.orderStr);
        Initialization.markPaid("order-1", "coins_100");
        JkUtils.checkOrder(activity);
        idle();
        System.out.println("orders left: " + JkUtils.deserialize(JkUtils.mPreferences.getString(JkUtils.ORDER_KEY, ""),
                new com.google.gson.reflect.TypeToken<java.util.Map<String, String>>() {}.getType()));
    }

    /** The float icon ad and the exit ad, which no screen of the game reaches; the adapters' log shows their events. */
    static void ads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.ixtenix.inventory.adapters.VivoManager.getInstance().initialize(activity, activity.getString(com.bradedex.mao.inventory.R.string.vivo_app_id));
        android.view.ViewGroup decor = (android.view.ViewGroup) activity.getWindow().getDecorView();
        com.ixtenix.inventory.adapters.banner.FloatAdImpl.getInstance().showFloat(155f, 220, activity);
        idle();
        android.view.View icon = decor.getChildAt(decor.getChildCount() - 1);
        android.widget.FrameLayout.LayoutParams at = (android.widget.FrameLayout.LayoutParams) icon.getLayoutParams();
        System.out.println("float icon shown at x=" + at.leftMargin + " y=" + at.topMargin);
        icon.performClick();
        icon.findViewWithTag("vivo_close").performClick();
        System.out.println("float icon closed, still on screen: " + (icon.getParent() != null));

        com.ixtenix.inventory.adapters.exit.VivoExitFloatAd exitAd = new com.ixtenix.inventory.adapters.exit.VivoExitFloatAd();
        System.out.println("exit ad available: " + exitAd.checkAd());
        exitAd.showVivoExitFloadAd(activity);
        idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        System.out.println("exit ad showing: " + exit.isShowing());
        exit.getWindow().getDecorView().findViewWithTag("vivo_close").performClick();
        idle();
        System.out.println("exit ad closed, activity finishing: " + activity.isFinishing());
        org.robolectric.shadows.ShadowLog.stream = null;
    }
}
