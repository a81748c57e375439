/*
 * Launches the app's main activity under Robolectric with native graphics and drains the main
 * looper. It then prints the toolbar title, the navigation drawer's items and every visible
 * non-empty text on screen, plus the texts of a dialog if one is showing. Finally it draws the
 * window into an ARGB bitmap and saves it as target/main-screen.png.
 */
package pl.tajchert.sgh;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.design.widget.NavigationView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import pl.tajchert.sgh.ui.ActivityMain;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host: launches the real Common and ActivityMain under Robolectric, prints
 * what the main screen shows and writes a screenshot. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        // setup takes the activity through create, start and resume and makes it visible.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Runs the work posted to the main thread, so what is printed is the settled screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== Main screen");
        System.out.println("Toolbar: " + ((Toolbar) root.findViewById(R.id.toolbar)).getTitle());
        Menu menu = ((NavigationView) root.findViewById(R.id.navigation_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer: " + menu.getItem(i).getTitle());
        }
        printTexts(root);
        // A dialog has its own window, so its texts are not under root.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("== Dialog");
            printTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        // setup has laid the window out, so its size is nonzero; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with text is printed and not searched further. An empty TextView prints
        // nothing, because a TextView is not a ViewGroup.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
