// Replacement for the AppIntro library's AppIntroFragment: a slide with a title,
// an image and a description on a coloured background, built in code.
package com.github.paolorotolo.appintro;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.github.paolorotolo.appintro.model.SliderPage;

/**
 * Text here is always white and centred; the library's SliderPage also carries title and
 * description colours and typefaces, which this stub neither has nor applies.
 */
public class AppIntroFragment extends Fragment {
    public static AppIntroFragment newInstance(SliderPage page) {
        Bundle b = new Bundle();
        b.putCharSequence("title", page.getTitle());
        b.putCharSequence("desc", page.getDescription());
        b.putInt("image", page.getImageDrawable());
        b.putInt("bg", page.getBgColor());
        AppIntroFragment f = new AppIntroFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        Bundle b = requireArguments();
        Context c = requireContext();
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(b.getInt("bg"));
        root.addView(text(c, b.getCharSequence("title"), 24));
        ImageView image = new ImageView(c);
        if (b.getInt("image") != 0) image.setImageResource(b.getInt("image"));
        image.setPadding(0, pad, 0, pad);
        root.addView(image, new LinearLayout.LayoutParams(-1, 0, 1f));
        root.addView(text(c, b.getCharSequence("desc"), 16));
        return root;
    }

    private static TextView text(Context c, CharSequence s, int sp) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(Color.WHITE);
        t.setGravity(Gravity.CENTER);
        return t;
    }
}
