/* Stand-in for the BottomTabBar library, which no registry here serves: only the members the app calls. */
package com.belribex.bottomtabbar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A content area above a row of tabs. Each tab has a selected and a normal icon, a name and a
 * Fragment class; the first tab added is shown at once, and a tap on a tab shows a new instance of
 * its Fragment through the FragmentManager given to init, recolours the tabs and tells the listener.
 */
public class BottomTabBar extends LinearLayout {

    public interface OnTabChangeListener {
        void onTabChange(int position, String name);
    }

    private final FrameLayout content;
    private final View divider;
    private final LinearLayout tabRow;
    private final List<String> names = new ArrayList<>();
    private final List<int[]> icons = new ArrayList<>();
    private final List<Class<?>> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private OnTabChangeListener onTabChangeListener;
    private float imgWidth = 60f;
    private float imgHeight = 60f;
    private float fontSize = 14f;
    private float paddingTop = 4f;
    private float paddingMiddle = 4f;
    private float paddingBottom = 4f;
    private int selectColor = Color.BLACK;
    private int unselectColor = Color.GRAY;

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new FrameLayout(context);
        content.setId(View.generateViewId());
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        addView(divider, LayoutParams.MATCH_PARENT, 1);
        tabRow = new LinearLayout(context);
        addView(tabRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public BottomTabBar init(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    /** Icon width and height in pixels. */
    public BottomTabBar setImgSize(float width, float height) {
        imgWidth = width;
        imgHeight = height;
        return this;
    }

    /** Tab name size in sp. */
    public BottomTabBar setFontSize(float size) {
        fontSize = size;
        return this;
    }

    /** Padding in dp above the icon, between icon and name, and below the name. */
    public BottomTabBar setTabPadding(float top, float middle, float bottom) {
        paddingTop = top;
        paddingMiddle = middle;
        paddingBottom = bottom;
        return this;
    }

    /** The name's colour on the selected tab and on the others. */
    public BottomTabBar setChangeColor(int selectColor, int unselectColor) {
        this.selectColor = selectColor;
        this.unselectColor = unselectColor;
        return this;
    }

    public BottomTabBar addTabItem(String name, int selectedIcon, int normalIcon, Class<?> fragmentClass) {
        final int position = names.size();
        names.add(name);
        icons.add(new int[]{selectedIcon, normalIcon});
        fragments.add(fragmentClass);

        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER_HORIZONTAL);
        tab.setPadding(0, dp(paddingTop), 0, dp(paddingBottom));
        ImageView icon = new ImageView(getContext());
        tab.addView(icon, new LayoutParams((int) imgWidth, (int) imgHeight));
        TextView text = new TextView(getContext());
        text.setText(name);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        text.setPadding(0, dp(paddingMiddle), 0, 0);
        tab.addView(text);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(position);
            }
        });
        tabRow.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        if (position == 0) {
            selectTab(0);
        } else {
            icon.setImageResource(normalIcon);
            text.setTextColor(unselectColor);
        }
        return this;
    }

    public BottomTabBar isShowDivider(boolean show) {
        divider.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public BottomTabBar setOnTabChangeListener(OnTabChangeListener listener) {
        onTabChangeListener = listener;
        return this;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) tabRow.getChildAt(i);
            ((ImageView) tab.getChildAt(0)).setImageResource(icons.get(i)[i == position ? 0 : 1]);
            ((TextView) tab.getChildAt(1)).setTextColor(i == position ? selectColor : unselectColor);
        }
        Fragment fragment = Fragment.instantiate(getContext(), fragments.get(position).getName());
        fragmentManager.beginTransaction().replace(content.getId(), fragment).commit();
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChange(position, names.get(position));
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
