/*
 * Exercises the text-sticker dialog opened from the editor's add-text button: typing, the colour
 * picker, the size dialog with its slider and bold and italic boxes, the font list, and the Done
 * and Cancel buttons. open() must run first in each test, because it sets the activity and canvas
 * fields that textButton, shownEditor and the assertions read. Each helper clicks a button, idles
 * for a fixed time and then reads the newest dialog or fragment, so the tests work strictly one
 * dialog at a time. Results are checked on the TextSticker taken from the canvas and on the
 * EditText's own typeface, colour and size.
 */
package com.drabevik.photoframe.stickers;

import static com.drabevik.photoframe.TestSupport.stickerPoint;
import static com.drabevik.photoframe.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.a.a.c_2;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.controller.activity.FrameEditingActivity;
import com.drabevik.photoframe.controller.dialog.StickerEditDialog;
import com.drabevik.photoframe.model.pojo.Font;
import com.rsnapp.garden_frame_photo.R;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Text stickers made and edited in StickerEditDialog / TextStickerEditor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TextStickerTest {

    /**
     * Set by open() and null until then, so a helper that reads it earlier throws a
     * NullPointerException.
     */
    private FrameEditingActivity activity;
    private StickerView canvas;

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    @Test
    public void textWithAColourSizeAndFontBecomesATextStickerOnDone() {
        open();
        StickerEditDialog editor = textButton();
        EditText text = find(editor, R.id.editText);
        text.setText("Hello");
        int colour = pickColour(editor);
        AlertDialog size = sizeDialog(editor);
        // The value slide returns is what the sticker must carry, rather than a fixed number,
        // because the step each key press makes depends on the SeekBar's range.
        int chosenSize = slide(size, 3);
        ((CheckBox) size.findViewById(R.id.boldCheckbox)).performClick();
        ((CheckBox) size.findViewById(R.id.italicCheckbox)).performClick();
        ok(size);
        Font serif = pickFont(editor, "Serif");
        find(editor, R.id.btnDone).performClick();
        TestSupport.idleFor(200);

        assertFalse(editor.isAdded());
        assertEquals(1, canvas.a.size());
        TextStyle style = ((TextSticker) canvas.a.get(0)).e();
        assertEquals("Hello", style.a);
        assertEquals(colour, style.e);
        assertEquals(chosenSize, style.b);
        // Starting from plain text, a bold click and then an italic click give
        // Typeface.BOLD_ITALIC, which is BOLD 1 | ITALIC 2 = 3.
        assertEquals(Typeface.BOLD_ITALIC, style.d);
        assertSame(serif.getITypeface(), style.c);
        Bitmap rendered = ((BitmapDrawable) canvas.a.get(0).a()).getBitmap();
        // The rendered bitmap must match the EditText's width and height in pixels.
        assertEquals(text.getWidth(), rendered.getWidth());
        assertEquals(text.getHeight(), rendered.getHeight());
        assertTrue("the text is drawn in its colour", hasPixel(rendered, colour));
    }

    @Test
    public void doubleTapReopensATextStickerWithItsStyleDoneReplacesItCancelChangesNothing() {
        open();
        StickerEditDialog editor = textButton();
        text(editor).setText("Hello");
        int colour = pickColour(editor);
        AlertDialog size = sizeDialog(editor);
        ((CheckBox) size.findViewById(R.id.boldCheckbox)).performClick();
        ok(size);
        find(editor, R.id.btnDone).performClick();
        TestSupport.idleFor(200);
        TextSticker first = (TextSticker) canvas.a.get(0);

        float[] middle = stickerPoint(first, 4);
        long t = SystemClock.uptimeMillis();
        // Two taps on the middle point 100 ms apart, each a gesture with its own downTime, make
        // the double tap.
        tap(activity, canvas, t, middle);
        tap(activity, canvas, t + 100, middle);
        TestSupport.idleFor(200);
        // The double tap must show a new StickerEditDialog under the same tag, filled from the
        // sticker: its text, its colour and a bold typeface.
        StickerEditDialog reopened = shownEditor();
        assertNotSame(editor, reopened);
        EditText text = find(reopened, R.id.editText);
        assertEquals("Hello", text.getText().toString());
        assertEquals(colour, text.getCurrentTextColor());
        assertTrue(text.getTypeface().isBold());
        text.setText("Hi");
        find(reopened, R.id.btnDone).performClick();
        TestSupport.idleFor(200);

        assertEquals(1, canvas.a.size());
        TextSticker second = (TextSticker) canvas.a.get(0);
        // Done on the reopened dialog swaps in a new TextSticker instead of changing the old one;
        // the canvas still holds one sticker, and the new sticker's g equals the old one's.
        assertNotSame(first, second);
        assertEquals("Hi", second.e().a);
        assertEquals(first.g, second.g);
        assertSame(second, canvas.r);

        StickerEditDialog cancelled = textButton();
        text(cancelled).setText("Bye");
        // Cancel after typing closes the dialog and leaves both the canvas and the old sticker's
        // text as they were.
        find(cancelled, R.id.btnCancel).performClick();
        TestSupport.idleFor(200);
        assertFalse(cancelled.isAdded());
        assertEquals(Arrays.asList(second), canvas.a);
        assertEquals("Hi", second.e().a);
    }

    @Test
    public void boldAndItalicCombineAndToggleIndependently() {
        open();
        StickerEditDialog editor = textButton();
        AlertDialog size = sizeDialog(editor);
        CheckBox bold = size.findViewById(R.id.boldCheckbox);
        bold.performClick();
        ((CheckBox) size.findViewById(R.id.italicCheckbox)).performClick();
        // The same bold box is clicked twice: plain, then bold, then bold-italic, then italic. The
        // second click clears bold and leaves italic set, so the sticker gets Typeface.ITALIC,
        // which is 2.
        bold.performClick();
        ok(size);
        assertTrue(text(editor).getTypeface().isItalic());
        assertFalse(text(editor).getTypeface().isBold());
        find(editor, R.id.btnDone).performClick();
        TestSupport.idleFor(200);
        assertEquals(Typeface.ITALIC, ((TextSticker) canvas.a.get(0)).e().d);
    }

    @Test
    public void theSizeAppliesOnlyOnOk() {
        open();
        StickerEditDialog editor = textButton();
        EditText text = find(editor, R.id.editText);
        // The asserts treat sizes as sp, so the EditText reports pixels: 32 sp times
        // scaledDensity, which is 96 px at xxhdpi with a font scale of 1.
        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(32 * density, text.getTextSize(), 0.01f);

        AlertDialog size = sizeDialog(editor);
        slide(size, 5);
        // Cancelling after five presses must keep the text at 32 sp, and the reopened slider shows
        // 32 again, so the moved value was never kept.
        size.cancel();
        TestSupport.idleFor(100);
        assertEquals(32 * density, text.getTextSize(), 0.01f);

        size = sizeDialog(editor);
        assertEquals(32, ((SeekBar) size.findViewById(R.id.textSizeSlider)).getProgress());
        // OK on the untouched slider keeps the size the slider shows, not the cancelled one
        ok(size);
        assertEquals(32 * density, text.getTextSize(), 0.01f);

        size = sizeDialog(editor);
        int chosenSize = slide(size, 3);
        // The three presses must move the slider off 32, or the check after ok could not tell
        // "applied on OK" from "never applied"; until ok the text keeps its old size.
        assertNotEquals(32, chosenSize);
        assertEquals(32 * density, text.getTextSize(), 0.01f);
        ok(size);
        assertEquals(chosenSize * density, text.getTextSize(), 0.01f);
        find(editor, R.id.btnDone).performClick();
        TestSupport.idleFor(200);
        assertEquals(chosenSize, ((TextSticker) canvas.a.get(0)).e().b);
    }

    @Test
    public void fontNamesAreTheAssetFileNamesWithoutPrefixAndExtension() {
        open();
        StickerEditDialog editor = textButton();
        find(editor, R.id.btnFont).performClick();
        TestSupport.idleFor(100);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through the adapter's getView with no recycled view, and its
            // preview label is read.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.labelFontPreview)).getText().toString());
        }
        // Sorting keeps the check independent of the order in which the fonts are listed.
        Collections.sort(names);
        // assets/fonts holds def_fonts_assets_Mono.ttf and def_fonts_assets_Serif.ttf
        assertEquals(Arrays.asList("Mono", "Serif"), names);
    }

    private void open() {
        // Opens a fresh editor on the lawn frame and keeps it, and its sticker canvas, for the
        // test and the helpers.
        activity = TestSupport.openEditorOnLawn();
        canvas = activity.findViewById(R.id.sticker_view);
    }

    private StickerEditDialog textButton() {
        // Clicks the add-text button, idles 200 ms and returns whatever StickerEditDialog is then
        // registered under the editor's tag.
        activity.findViewById(R.id.btnAddText).performClick();
        TestSupport.idleFor(200);
        return shownEditor();
    }

    private StickerEditDialog shownEditor() {
        // FragmentManager returns null when nothing is added under the tag, and the callers would
        // then fail on first use with a NullPointerException.
        return (StickerEditDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("com.drabevik.photoframe.controller.d.b");
    }

    private static EditText text(StickerEditDialog editor) {
        return find(editor, R.id.editText);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(StickerEditDialog editor, int id) {
        // The cast is unchecked because T comes from the caller's assignment: a wrong view type
        // fails with ClassCastException at the call site, and an id that is not found gives null.
        return (T) editor.getDialog().findViewById(id);
    }

    /** Colour button, a touch on the wheel of the picker, OK; returns the picked colour. */
    private static int pickColour(StickerEditDialog editor) {
        find(editor, R.id.btnColor).performClick();
        TestSupport.idleFor(100);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker's content view is a ViewGroup whose first child, a c_2, is the view that
        // receives the touch.
        c_2 wheel = (c_2) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0);
        // The touch lands at the horizontal middle, 90% of the height down; a down and an up at
        // the same spot 10 ms apart make one touch.
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() * 0.9f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        int colour = wheel.getSelectedColor();
        assertNotEquals(Color.RED, colour);
        ok(picker);
        return colour;
    }

    private static AlertDialog sizeDialog(StickerEditDialog editor) {
        find(editor, R.id.btnSize).performClick();
        TestSupport.idleFor(100);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Moves the size slider as the user does, with the arrow key; returns where it stands. */
    private static int slide(AlertDialog size, int steps) {
        SeekBar slider = size.findViewById(R.id.textSizeSlider);
        for (int i = 0; i < steps; i++) {
            // onKeyDown is called straight on the slider; each call advances progress by the
            // SeekBar's key increment, and progress stops at the SeekBar's max.
            slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        return slider.getProgress();
    }

    private static void ok(AlertDialog dialog) {
        // Clicks the positive button and idles 100 ms so that what the click posts has run before
        // the caller checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(100);
    }

    private static Font pickFont(StickerEditDialog editor, String name) {
        find(editor, R.id.btnFont).performClick();
        TestSupport.idleFor(100);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter's items are Font objects; the one whose getFontName matches is clicked
            // through performItemClick with a freshly built row view, and i as both position and
            // id.
            Font font = (Font) list.getAdapter().getItem(i);
            if (font.getFontName().equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                TestSupport.idleFor(100);
                return font;
            }
        }
        // Reaching this line means no listed font has that name, and the test fails with that
        // name.
        throw new AssertionError("no font " + name);
    }

    private static boolean hasPixel(Bitmap bitmap, int colour) {
        // Scans row by row and stops at the first pixel whose full ARGB value equals the colour;
        // anti-aliased edge pixels are blended, so the check needs at least one pixel drawn fully
        // in the colour.
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }
}
