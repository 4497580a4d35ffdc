/*
 * Supplies images to Html.fromHtml by loading each img source with Glide and redrawing the
 * TextView once the bitmap arrives.
 */
package app.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class GlideImageGetter implements Html.ImageGetter{

    public Context context;

    public TextView textView;

    public GlideImageGetter(TextView textView,Context context){
        this.context=context;
        this.textView=textView;
    }


    @Override
    public Drawable getDrawable(String source) {
        // Returned right away so the HTML can be laid out; it draws nothing until Glide fills
        // level 1.
        final LevelListDrawable levelListDrawable=new LevelListDrawable();
        Glide.with(context).asBitmap().load(source).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Bitmap bitmap= (Bitmap) resource;
                if(bitmap!=null){
                    BitmapDrawable bitmapDrawable=new BitmapDrawable(bitmap);
                    // Adds the bitmap as level 1 at its pixel size, and switching to level 1 makes
                    // it the child that is drawn.
                    levelListDrawable.addLevel(1,1,bitmapDrawable);
                    levelListDrawable.setBounds(0,0,bitmap.getWidth(),bitmap.getHeight());

                    levelListDrawable.setLevel(1);

                    textView.invalidate();

                    // Setting the same text again makes the TextView lay out its spans again, so
                    // the drawable's new bounds take effect.
                    textView.setText(textView.getText());
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        return levelListDrawable;
    }
}
