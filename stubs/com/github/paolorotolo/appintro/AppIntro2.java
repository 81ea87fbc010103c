// Replacement for the AppIntro library's AppIntro2: slides in a ViewPager with Skip and
// Next/Done buttons, ISlidePolicy checks and permissions asked when leaving a slide.
package com.github.paolorotolo.appintro;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppIntro2 extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private final HashMap<Integer, String[]> perms = new HashMap<>();
    private ArrayList<Integer> asked = new ArrayList<>(); // slide numbers already asked for
    private ViewPager pager;
    private FragmentPagerAdapter adapter;
    private Button skip, next;
    private int cur; // last accepted page

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // Plain text buttons labelled SKIP and NEXT/DONE, which tests find by label; AppIntro2
        // itself uses icon buttons.
        skip = button("SKIP", v -> onDonePressed());
        next = button("NEXT", v -> onNext());
        pager = new ViewPager(this);
        // A stable id lets the pager find its restored fragments and page after recreation.
        if (state == null) pager.setId(View.generateViewId());
        else {
            pager.setId(state.getInt("intro:pager"));
            cur = state.getInt("intro:cur");
            asked = state.getIntegerArrayList("intro:asked");
        }
        adapter = new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int i) { return slides.get(i); }

            @Override
            public int getCount() { return slides.size(); }

            @Override
            public Object instantiateItem(ViewGroup c, int i) {
                Fragment f = (Fragment) super.instantiateItem(c, i); // may be a restored one
                slides.set(i, f);
                return f;
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                if (i > cur && !allowed(cur)) pager.post(() -> pager.setCurrentItem(cur));
                else { cur = i; update(); }
            }
        });
        LinearLayout bar = new LinearLayout(this);
        bar.addView(skip);
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(next);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pager, new LinearLayout.LayoutParams(-1, 0, 1f));
        root.addView(bar, -1, -2);
        setContentView(root);
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        adapter.notifyDataSetChanged();
        update();
    }

    /** Asks for the permissions not yet granted when leaving slide slideNumber (1-based). */
    public void askForPermissions(String[] permissions, int slideNumber) {
        perms.put(slideNumber, permissions);
    }

    public void showSkipButton(boolean show) {
        skip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onDonePressed() {
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(code, permissions, results);
        if (asked.contains(code)) moveOn(code - 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putInt("intro:pager", pager.getId());
        out.putInt("intro:cur", cur);
        out.putIntegerArrayList("intro:asked", asked);
    }

    private void onNext() {
        int p = pager.getCurrentItem();
        if (!allowed(p)) return;
        String[] ps = perms.get(p + 1);
        if (ps != null && !asked.contains(p + 1)) {
            asked.add(p + 1);
            List<String> need = new ArrayList<>();
            for (String s : ps)
                if (ContextCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED) need.add(s);
            if (!need.isEmpty()) {
                ActivityCompat.requestPermissions(this, need.toArray(new String[0]), p + 1);
                return; // moves on in onRequestPermissionsResult
            }
        }
        moveOn(p);
    }

    private void moveOn(int p) {
        if (p >= slides.size() - 1) onDonePressed();
        else pager.setCurrentItem(p + 1);
    }

    private boolean allowed(int p) {
        Fragment f = p < slides.size() ? slides.get(p) : null;
        if (f instanceof ISlidePolicy && !((ISlidePolicy) f).isPolicyRespected()) {
            ((ISlidePolicy) f).onUserIllegallyRequestedNextPage();
            return false;
        }
        return true;
    }

    private void update() {
        next.setText(cur >= slides.size() - 1 ? "DONE" : "NEXT");
    }

    private Button button(String text, View.OnClickListener l) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(l);
        return b;
    }
}
