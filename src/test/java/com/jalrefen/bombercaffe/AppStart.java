/*
 * Runs the app from its launcher start through a scripted list of steps and records each screen it
 * reaches. The stack holds one controller per open activity with the top last, and current() reads
 * that top. Each step goes to perform, which acts on the top dialog if one shows, else on the
 * activity. perform then calls settle and followActivities so the stack matches what the app
 * started or finished. show then prints the texts of the activity and any dialog and draws both
 * into one PNG named after the running screen count.
 */
package com.jalrefen.bombercaffe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrefen.bombercaffe.activity.ActSplash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's start in its host, Robolectric: starts the web service stand-in, launches ActSplash
 * as the launcher does, then performs the steps of -Dsteps one by one: `id` taps the view with
 * that R.id name, `id=text` types the text into it, `"Text"` taps the view showing that text (a
 * drawer or list entry too), `back` presses back. After each step it prints the screen's visible
 * texts and saves a picture of it under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart extends ShopTestBase {

    /**
     * Oldest activity first; followActivities pushes started activities and removes finishing
     * ones.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int screen;

    @Test
    public void start() throws Exception {
        new File("target/screens").mkdirs();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), ActSplash.class);
        stack.add(Robolectric.buildActivity(ActSplash.class, launcher).setup());
        show("start");
        // Alternatives are tried in order, so id="text with spaces" and "Quoted text" stay whole
        // and anything else splits at spaces. For example, edtSeacrhProduct="torta di mele" "Menu"
        // back gives three steps. An unset property yields no steps.
        Matcher step = Pattern.compile("\\S+=\"[^\"]*\"|\"[^\"]*\"|\\S+").matcher(System.getProperty("steps", ""));
        while (step.find()) {
            perform(step.group());
            show(step.group());
        }
    }

    private Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Of the dialogs ever shown, the last one still showing counts as the top; null when none
     * shows.
     */
    private Dialog shownDialog() {
        Dialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                shown = dialog;
            }
        }
        return shown;
    }

    /** The window a step acts on: the dialog on top, else the activity. */
    private View window() {
        Dialog dialog = shownDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    private void perform(String step) {
        System.out.println("\n>>> " + step);
        if (step.equals("back")) {
            // A shown dialog takes back first; the activity gets it only when no dialog shows.
            if (shownDialog() != null) {
                shownDialog().dismiss();
            } else {
                current().onBackPressed();
            }
        } else if (step.startsWith("\"")) {
            tapText(step.substring(1, step.length() - 1));
        } else {
            // Limit 2 keeps any further = inside the typed text, which then loses one pair of
            // surrounding quotes: x="a=b" types a=b.
            String[] parts = step.split("=", 2);
            // The dialog window is searched first, then the activity behind it.
            View view = window().findViewById(current().getResources().getIdentifier(parts[0], "id", current().getPackageName()));
            if (view == null) {
                view = current().findViewById(current().getResources().getIdentifier(parts[0], "id", current().getPackageName()));
            }
            if (view == null) {
                System.out.println("(no view with id " + parts[0] + ")");
            } else if (parts.length == 2) {
                ((EditText) view).setText(parts[1].replaceAll("^\"|\"$", ""));
            } else {
                view.performClick();
            }
        }
        // Both run after every step, even one that found no view, so show sees any activity the
        // step started or finished.
        settle();
        followActivities();
    }

    private void tapText(String text) {
        View view = findAnyText(window(), text);
        if (view == null) {
            view = findAnyText(current().getWindow().getDecorView(), text);
        }
        if (view == null) {
            System.out.println("(nothing shows \"" + text + "\")");
            return;
        }
        // A row of a list is tapped through its list; anything else through its nearest clickable view.
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            // A row whose parent is an AdapterView, at any level above the text, is tapped through
            // performItemClick with its position, since that reaches the list's item listener
            // where the row's own performClick does not.
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Otherwise the nearest clickable ancestor is clicked; if none is clickable, the walk ends
        // at the root and that is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Searches depth-first in child order, and the first exact whole-text match wins, case
     * included; hidden views are searched too.
     */
    private static View findAnyText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findAnyText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the app's activities that were asked for and closes the finished ones. */
    private void followActivities() {
        // current() is read anew each turn, so after a push the new top's own start requests are
        // drained too.
        for (Intent next = shadowOf(current()).getNextStartedActivity(); next != null; next = shadowOf(current()).getNextStartedActivity()) {
            // Intents without a component, or naming another package, are only printed.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(current().getPackageName())) {
                stack.get(stack.size() - 1).pause().stop();
                stack.add(Robolectric.buildActivity(activityClass(next), next).setup());
                settle();
            } else {
                System.out.println("(opens outside the app: " + next + ")");
            }
        }
        boolean topFinished = false;
        // Walking top-down keeps the indexes still to visit valid after a removal. With [splash,
        // home], home finishing sets topFinished and splash is restarted and resumed; splash
        // finishing alone leaves home untouched.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                topFinished |= i == stack.size() - 1;
                stack.remove(i).pause().stop().destroy();
            }
        }
        if (topFinished && !stack.isEmpty()) {
            stack.get(stack.size() - 1).restart().resume();
            settle();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void show(String step) throws Exception {
        System.out.println("--- " + current().getClass().getSimpleName() + " ---");
        printTexts(current().getWindow().getDecorView());
        Dialog dialog = shownDialog();
        if (dialog != null) {
            System.out.println("--- dialog ---");
            printTexts(dialog.getWindow().getDecorView());
        }
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View dialogRoot = dialog.getWindow().getDecorView();
            // Centres the dialog: a 360-wide window and a 300-wide dialog move it (360 - 300) / 2
            // = 30 across, and the same is done vertically.
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        // Each run of other characters becomes one underscore, so step "Menu" as the third picture
        // is saved as 02-_Menu_.png.
        File file = new File("target/screens", String.format("%02d-%s.png", screen++, step.replaceAll("[^A-Za-z0-9]+", "_")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screen saved to " + file + ")");
    }

    private static void printTexts(View view) {
        // A view that is not shown hides its whole subtree from the printout.
        if (!view.isShown()) {
            return;
        }
        // EditText is checked before TextView because it is one: it prints its text in brackets,
        // its hint in parentheses when empty, or [] with neither.
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            System.out.println("[" + (edit.getText().length() > 0 || edit.getHint() == null ? edit.getText() : "(" + edit.getHint() + ")") + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
