/*
 * Builds a text-editing panel from a layout and keeps one TextStyle sticker in step with an
 * EditText and with small dialogs for color, size and style, and font. editSticker loads a
 * sticker, or a fresh one, into the shared fields. Typing writes the text into it, and each
 * dialog's confirm step writes its value into both the sticker and the EditText. The slider and
 * checkbox listeners in this package write straight into these package-private fields. Done
 * renders the EditText into a bitmap and hands it with the sticker to each registered listener;
 * Cancel only notifies them.
 */
package com.drabevik.photoframe.view.text.sticker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.a.a.c_2;
import com.a.a.e;
import com.drabevik.photoframe.controller.adapter.font.FontAdapter;
import com.drabevik.photoframe.model.pojo.Font;
import com.drabevik.photoframe.view.core.ListenerView;
import com.rsnapp.garden_frame_photo.R;
import com.xiaopo.flying.sticker.AssetTypeface;
import com.xiaopo.flying.sticker.ITypeface;
import com.xiaopo.flying.sticker.TextStyle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TextStickerEditor extends ListenerView<TextEditView.Listener> implements TextEditView {

    EditText editText;
    /**
     * The TextStyle being edited; the watcher, the dialogs and the checkbox listeners all write
     * into it, and Done passes this same object on.
     */
    TextStyle sticker;
    /**
     * True until editSticker receives a non-null sticker; Done reports its negation as isEdited.
     */
    boolean isNew = true;
    int textColor;
    /**
     * Slider value not yet accepted; it becomes textSize only through the size dialog's OK button,
     * and reopening that dialog resets it to textSize.
     */
    int pendingTextSize;
    int textSize;
    /**
     * One of the Typeface style constants, derived from bold and italic by the checkbox listeners
     * and split back into them by editSticker.
     */
    int textStyle;
    /**
     * Null means the EditText uses the default family with the current style.
     */
    ITypeface typeface;
    boolean italic;
    boolean bold;

    /**
     * Every button handler is wired once here; the dialogs they open are rebuilt on each click.
     */
    public TextStickerEditor(LayoutInflater layoutInflater, ViewGroup viewGroup) {

        // Inflated with attachToRoot false, so the caller decides where the panel is added.
        view = layoutInflater.inflate(R.layout.dialog_text_editing, viewGroup, false);

        textColor = Color.BLACK;
        // Both sizes start from the same resource value, so an untouched slider commits no change.
        pendingTextSize = textSize = view.getContext().getResources().getInteger(R.integer.default_text_size_for_sticker_text);
        textStyle = Typeface.NORMAL;
        typeface = null;
        bold = italic = false;

        editText = (EditText) findViewById(R.id.editText);
        // Sizes are in scaled pixels here and everywhere below, so they follow the user's font
        // scale.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        editText.setTextColor(textColor);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // sticker is null if typing starts before editSticker, so TextStyle.a() fills it and the
                // text has somewhere to go.
                if (sticker == null) {
                    sticker = TextStyle.a();
                }
                // Every edit replaces the whole text, including the edit caused by setText inside
                // editSticker.
                sticker.a = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        findViewById(R.id.btnCancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each registered listener is told; no editor state is reset here.
                        for (Listener listener : Collections.unmodifiableSet(listeners)) {
                            listener.onCancel();
                        }
                    }
                }
        );

        findViewById(R.id.btnDone).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hiding the cursor and clearing composing text first keeps the caret and
                        // the keyboard's composing underline out of the rendered bitmap.
                        editText.setCursorVisible(false);
                        editText.clearComposingText();
                        // render the edited text into a bitmap
                        final Bitmap editBitmap = Bitmap.createBitmap(
                                editText.getWidth(),
                                editText.getHeight(), Bitmap.Config.ARGB_8888);
                        // The bitmap takes the EditText's current size, so the view must already
                        // be laid out; Bitmap.createBitmap rejects a zero width or height.
                        Canvas canvas = new Canvas(editBitmap);
                        // The background goes down first, or an opaque white fill when there is
                        // none, so the text drawn next sits on it instead of on transparent
                        // pixels.
                        Drawable bgDrawable = editText.getBackground();
                        if (bgDrawable != null) {
                            bgDrawable.draw(canvas);
                        } else {
                            canvas.drawColor(Color.WHITE);
                        }
                        editText.draw(canvas);

                        for (Listener listener : Collections.unmodifiableSet(listeners)) {
                            // isEdited is true only when editSticker received an existing sticker;
                            // the cursor stays hidden until editSticker runs again.
                            listener.onDone(editBitmap, sticker, !isNew);
                        }
                    }
                }
        );

        findViewById(R.id.btnColor).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = view.getContext();
                        // The title and both buttons are set on pickerBuilder.a, and each optional
                        // view below is added to pickerBuilder.b.
                        com.a.a.a.b pickerBuilder = new com.a.a.a.b(context);
                        pickerBuilder.a.setTitle(view.getContext().getResources().getString(R.string.label_choose_color));
                        com.a.a.b.c renderer = com.a.a.a.c.a(c_2.a_2.a);
                        pickerBuilder.c.setRenderer(renderer);
                        // With i cleared here, the branch further down that checks i does not run.
                        pickerBuilder.i = false;
                        // Red becomes the first entry of the initial color array n.
                        pickerBuilder.n[0] = Color.RED;
                        pickerBuilder.c.setDensity(12);
                        // Applies the chosen color to the field, the sticker's e field and the
                        // EditText together so all three match.
                        com.a.a.a.a_2 colorListener = new com.a.a.a.a_2() {
                            @Override
                            public void a(int color) {
                                textColor = color;
                                sticker.e = textColor;
                                editText.setTextColor(textColor);
                            }
                        };
                        // The positive button gets pickerBuilder together with colorListener; the
                        // negative handler does nothing, so cancelling keeps the old color.
                        pickerBuilder.a.setPositiveButton(view.getContext().getResources().getString(R.string.label_ok),
                                new com.a.a.a.SelectedColorClickListener(pickerBuilder, colorListener));
                        pickerBuilder.a.setNegativeButton(view.getContext().getResources().getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });

                        // set up the picker view, its sliders, color edit and preview
                        Context dialogContext = pickerBuilder.a.getContext();
                        c_2 pickerView = pickerBuilder.c;
                        Integer[] initialColors = pickerBuilder.n;
                        // The index is computed from n by the static helper, then stored with the
                        // array on the picker view before the entry at that index is read.
                        int selection = com.a.a.a.b.a(pickerBuilder.n);
                        pickerView.a = initialColors;
                        pickerView.b_3 = selection;
                        Integer selectedColor = pickerView.a[pickerView.b_3];
                        // A null entry at the selected index falls back to Color.WHITE.
                        pickerView.a((selectedColor == null ? Integer.valueOf(Color.WHITE) : selectedColor).intValue(), true);
                        // Flags h, i, k and l on pickerBuilder decide which extra views are built
                        // below; j is applied as the border setting of the picker view and of each
                        // slider.
                        pickerBuilder.c.setShowBorder(pickerBuilder.j);
                        if (pickerBuilder.h) {
                            // The height comes from the slider dimension resource.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    com.a.a.a.b.a(dialogContext, R.dimen.default_slider_height));
                            // Each optional view is added to pickerBuilder.b and then linked to
                            // pickerBuilder.c, with its starting color taken from the static b
                            // applied to n.
                            pickerBuilder.d = new com.a.a.c.c(dialogContext);
                            pickerBuilder.d.setLayoutParams(params);
                            pickerBuilder.b.addView(pickerBuilder.d);
                            pickerBuilder.c.setLightnessSlider(pickerBuilder.d);
                            pickerBuilder.d.setColor(com.a.a.a.b.b(pickerBuilder.n));
                            pickerBuilder.d.setShowBorder(pickerBuilder.j);
                        }
                        if (pickerBuilder.i) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    com.a.a.a.b.a(dialogContext, R.dimen.default_slider_height));
                            pickerBuilder.e = new com.a.a.c.b(dialogContext);
                            pickerBuilder.e.setLayoutParams(params);
                            pickerBuilder.b.addView(pickerBuilder.e);
                            pickerBuilder.c.setAlphaSlider(pickerBuilder.e);
                            pickerBuilder.e.setColor(com.a.a.a.b.b(pickerBuilder.n));
                            pickerBuilder.e.setShowBorder(pickerBuilder.j);
                        }
                        if (pickerBuilder.k) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            pickerBuilder.f = (EditText) View.inflate(dialogContext, R.layout.color_edit, null);
                            pickerBuilder.f.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                            pickerBuilder.f.setSingleLine();
                            pickerBuilder.f.setVisibility(View.GONE);
                            // maxLength is 9 when i is set and 7 otherwise; with i cleared above
                            // it is 7.
                            int maxLength = pickerBuilder.i ? 9 : 7;
                            pickerBuilder.f.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                            pickerBuilder.b.addView(pickerBuilder.f, params);
                            pickerBuilder.f.setText(e.a(com.a.a.a.b.b(pickerBuilder.n), pickerBuilder.i));
                            pickerBuilder.c.setColorEdit(pickerBuilder.f);
                        }
                        if (pickerBuilder.l) {
                            pickerBuilder.g = (LinearLayout) View.inflate(dialogContext, R.layout.color_preview, null);
                            pickerBuilder.g.setVisibility(View.GONE);
                            pickerBuilder.b.addView(pickerBuilder.g);
                            if (pickerBuilder.n.length == 0) {
                                ((ImageView) View.inflate(dialogContext, R.layout.color_selector, null)).setImageDrawable(new ColorDrawable(Color.WHITE));
                            } else {
                                // Stops at whichever comes first: the end of n, m entries, or the
                                // first null entry; each entry gets its own inflated swatch added
                                // to g.
                                for (int i = 0; i < pickerBuilder.n.length && i < pickerBuilder.m && pickerBuilder.n[i] != null; i++) {
                                    LinearLayout colorLayout = (LinearLayout) View.inflate(dialogContext, R.layout.color_selector, null);
                                    ((ImageView) colorLayout.findViewById(R.id.image_preview))
                                            .setImageDrawable(new ColorDrawable(pickerBuilder.n[i].intValue()));
                                    pickerBuilder.g.addView(colorLayout);
                                }
                            }
                            pickerBuilder.g.setVisibility(View.VISIBLE);
                            // g is shown and handed to the picker view together with the index
                            // computed from n.
                            pickerBuilder.c.a(pickerBuilder.g, com.a.a.a.b.a(pickerBuilder.n));
                        }
                        // The dialog is created only after the optional views are in place, and
                        // the color applies only through its positive button.
                        pickerBuilder.a.create().show();
                    }
                }
        );

        findViewById(R.id.btnSize).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh dialog and fresh views are built on every click, so the slider
                        // and checkboxes always open on the current fields.
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.DialogTheme);
                        SeekBar textSizeSlider;
                        View seekBarView = null;
                        CheckBox boldCheckBox, italicCheckBox;
                        // Inflated with no parent because the dialog owns the view through
                        // setView.
                        seekBarView = LayoutInflater.from(view.getContext()).inflate(R.layout.content_text_size, null);
                        textSizeSlider = (SeekBar) seekBarView.findViewById(R.id.textSizeSlider);
                        // The slider opens on the committed textSize, and a cancelled value is dropped.
                        textSizeSlider.setProgress(pendingTextSize = textSize);
                        // Listeners are attached only after setProgress and each setChecked, so
                        // loading the initial values triggers none of them.
                        textSizeSlider.setOnSeekBarChangeListener(new TextSizeSeekListener(TextStickerEditor.this));
                        boldCheckBox = (CheckBox) seekBarView.findViewById(R.id.boldCheckbox);
                        boldCheckBox.setChecked(bold);
                        // Checkbox changes write bold, italic, textStyle and the sticker's d at
                        // once, so they persist even if the dialog is cancelled; only the EditText
                        // waits for OK.
                        boldCheckBox.setOnCheckedChangeListener(new BoldCheckListener(TextStickerEditor.this));
                        italicCheckBox = (CheckBox) seekBarView.findViewById(R.id.italicCheckbox);
                        italicCheckBox.setChecked(italic);
                        italicCheckBox.setOnCheckedChangeListener(new ItalicCheckListener(TextStickerEditor.this));
                        builder.setView(seekBarView);
                        builder.setCancelable(true);
                        builder.setTitle(view.getContext().getResources().getString(R.string.label_text_size));
                        builder.setPositiveButton(view.getContext().getResources().getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK commits the pending size to the field, the sticker's b and
                                // the EditText, and applies sticker.d so the style chosen by the
                                // checkboxes shows in the EditText.
                                textSize = pendingTextSize;
                                sticker.b = textSize;
                                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                                // A null typeface passes null, which keeps the default family with
                                // that style.
                                editText.setTypeface(typeface != null ? typeface.a(view.getContext()) : null, sticker.d);
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        // getButton returns the button only after show has built the dialog's
                        // views, so the color is set after show.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(view.getContext().getResources().getColor(R.color.colorSecondary));
                    }
                }
        );

        findViewById(R.id.btnFont).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fonts are reread from assets on each click; the list is final so the
                        // click handler can index the same list the adapter was given.
                        final List<Font> fonts = loadFonts();
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.DialogTheme);
                        builder.setTitle(view.getContext().getResources().getString(R.string.label_text_font));
                        builder.setAdapter(new FontAdapter(view.getContext(), fonts), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The tapped font's typeface goes to the field, the sticker's c
                                // and the EditText, keeping the current textStyle.
                                typeface = fonts.get(i).getITypeface();
                                sticker.c = typeface;
                                editText.setTypeface(typeface.a(view.getContext()), textStyle);
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
        );
    }

    @Override
    public void editSticker(TextStyle sticker) {
        // A non-null sticker is edited in place; null starts from TextStyle.a() and marks the edit as new.
        if(sticker != null){
            this.sticker = sticker;
            isNew = false;
        }
        else{
            this.sticker = TextStyle.a();
            isNew = true;
        }
        // Both sizes come from the sticker, so an untouched slider commits the same size.
        pendingTextSize = textSize = this.sticker.b;
        textColor = this.sticker.e;
        textStyle = this.sticker.d;
        typeface = this.sticker.c;
        // Flags are cleared first so the switch only has to set them; NORMAL or any unlisted value
        // leaves both false, while BOLD_ITALIC sets both.
        bold = italic = false;
        switch (textStyle) {
            case Typeface.ITALIC: {
                italic = true;
                break;
            }
            case Typeface.BOLD: {
                bold = true;
                break;
            }
            case Typeface.BOLD_ITALIC: {
                bold = true;
                italic = true;
                break;
            }
        }
        // this.sticker is assigned before setText, so the text watcher writes the text back into
        // this sticker, not into the previous one or a new one.
        editText.setText(this.sticker.a);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.sticker.b);
        // The style comes from sticker.d with the sticker's typeface, or the default family when c
        // is null.
        editText.setTypeface(this.sticker.c == null ? null : this.sticker.c.a(view.getContext()), this.sticker.d);
        editText.setTextColor(this.sticker.e);
        // Re-shows the caret that Done hid.
        editText.setCursorVisible(true);
    }

    /**
     * Builds one Font per file in the asset folder named by assets_font_folder, each backed by an
     * AssetTypeface on folder/name.
     */
    final List<Font> loadFonts(){
        final List<Font> fontList = new ArrayList<>();
        try {
            // If listing throws IOException, the trace is printed and the fonts built so far are
            // returned, which may be an empty list.
            String[] fonts = view.getContext().getAssets().list(view.getContext().getResources().getString(R.string.assets_font_folder));
            final String[] fullPath = new String[fonts.length];
            for(int i = 0; i < fonts.length; i++){
                fullPath[i] = view.getContext().getResources().getString(R.string.assets_font_folder) + "/" + fonts[i];
                Font font = new Font();
                // display name without the asset prefix and the file extension
                font.setFontName(fonts[i].startsWith("def_fonts_assets_") ? fonts[i].substring(fonts[i].lastIndexOf("_") + 1) : fonts[i]);
                // A name ending in .ttf, in any case, loses that suffix; any other name is cut at
                // its first .otf. Example: def_fonts_assets_Serif.ttf becomes Serif.ttf above,
                // then Serif; the prefix step keeps only the text after the last underscore.
                font.setFontName(font.getFontName().toLowerCase().endsWith(".ttf") ? font.getFontName().substring(0, font.getFontName().toLowerCase().indexOf(".ttf")) : font.getFontName().substring(0, font.getFontName().toLowerCase().indexOf(".otf")));
                // The typeface is loaded from fullPath, not from the display name.
                font.setITypeface(new AssetTypeface(fullPath[i]));
                fontList.add(font);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            return fontList;
        }
    }
}
