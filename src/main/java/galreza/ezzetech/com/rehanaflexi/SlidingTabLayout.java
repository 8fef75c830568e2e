/*
 * Horizontally scrolling tab bar that builds one tab view per ViewPager page and scrolls to keep a
 * chosen tab in view. setViewPager clears the strip, installs a SlidingTabPageListener on the
 * pager and calls populateTabs. The layout ids, the distribute flag and the descriptions must
 * therefore be set first to take effect. Tabs live in a TabIndicatorView child, which also
 * receives the indicator colours and colorizer.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * 24dp converted to pixels, for example 48 at density 2. scrollToTab stops this far short of a
     * tab's left edge, so some of the content before it stays visible.
     */
    private int scrollOffset;
    private int tabLayoutId;
    private int tabTextId;
    private boolean distributeEvenly;
    /**
     * Accessibility descriptions keyed by tab index; populateTabs applies one only when an entry
     * exists.
     */
    private SparseArray<String> tabDescriptions = new SparseArray<String>();
    ViewPager viewPager;
    final TabIndicatorView tabStrip;
    ViewPager.OnPageChangeListener pageChangeListener;


    public SlidingTabLayout(Context context){
        this(context, null);
    }
    public SlidingTabLayout(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }
    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Makes the strip at least as wide as this view, so weighted tabs can share the full
        // width.
        setFillViewport(true);
        scrollOffset=(int)(24.0F*getResources().getDisplayMetrics().density);
        tabStrip=new TabIndicatorView(context);
        addView(tabStrip,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void populateTabs(){
        TextView textView;
        View tabView;
        final android.support.v4.view.PagerAdapter adapter=viewPager.getAdapter();
        final OnClickListener tabClickListener=new SlidingTabClickListener(this);

        // Builds one tab per adapter page. It inflates the custom layout when tabLayoutId is set,
        // and otherwise uses the TextView from createTabView.
        for(int i=0;i<adapter.getCount();i++){
            textView=null;
            tabView=null;
            if(tabLayoutId!=0){
                // Inflated against tabStrip without attaching, so LinearLayout params exist for
                // the weight change below; addView happens later in the loop.
                tabView= LayoutInflater.from(getContext()).inflate(this.tabLayoutId,this.tabStrip,false);
                textView=(TextView)tabView.findViewById(this.tabTextId);
            }
            if(tabView==null){
                tabView=createTabView(getContext());
            }
            // If the custom layout had no view with tabTextId, the tab itself serves as the text
            // view when it is a TextView.
            if(textView==null && TextView.class.isInstance(tabView)){
                textView=(TextView)tabView;
            }
            // Zero width with weight 1 gives every tab an equal share of the strip; three tabs
            // each get a third.
            if(this.distributeEvenly){
                LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)tabView.getLayoutParams();
                lp.width=0;
                lp.weight=1;
            }
            textView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            String desc=tabDescriptions.get(i,null);
            if(desc!=null){
                tabView.setContentDescription(desc);
            }
            tabStrip.addView(tabView);
            // Marks the tab of the pager's current page as selected at build time.
            if(i==viewPager.getCurrentItem()){
                tabView.setSelected(true);
            }
        }

    }
    /**
     * Returns quietly for an empty strip or an out-of-range position. For example, tab left 300,
     * offset 0 and scrollOffset 48 give scrollTo(252). Only position 0 with an offset of 0 or less
     * scrolls to the exact tab edge.
     */
    final void scrollToTab(int position, int offset){
        final int tabCount=tabStrip.getChildCount();
        if(tabCount==0||position<0||position>=tabCount){
            return;
        }
        View tabView=tabStrip.getChildAt(position);
        if(tabView!=null){
            int xvalue=tabView.getLeft()+offset;
            int x=0;
            if(position>0||offset>0){
                x=xvalue-scrollOffset;
            }
            else{
                x=xvalue;
            }
            scrollTo(x,0);
        }
    }
    /**
     * Default tab: centred, bold, all-caps 12sp text with 16dp padding on every side, and the
     * theme's selectable background for touch feedback.
     */
    protected TextView createTabView(Context context){
        TextView tabView=new TextView(context);
        tabView.setGravity(Gravity.CENTER);
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0F);
        tabView.setTypeface(Typeface.DEFAULT_BOLD);
        tabView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedValue outVal=new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,outVal,true);
        tabView.setBackgroundResource(outVal.resourceId);
        tabView.setAllCaps(true);
        int padding=(int)(16.0F*getResources().getDisplayMetrics().density);
        tabView.setPadding(padding,padding,padding,padding);
        return tabView;
    }
    public void setTabViewIds(int layoutId, int textId){
        this.tabLayoutId=layoutId;
        this.tabTextId=textId;
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // When the view is attached after setViewPager, it scrolls the current page's tab into
        // view without any extra offset.
        if(viewPager!=null){
            scrollToTab(viewPager.getCurrentItem(),0);
        }
    }

    public void setCustomTabColorizer(IndicatorColorizer tabColorizer){
        tabStrip.setCustomTabColorizer(tabColorizer);
    }
    public void setDistributeEvenly(boolean distributeEvenly){
        this.distributeEvenly=distributeEvenly;
    }
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener){
        this.pageChangeListener=listener;
    }
    public void setSelectedIndicatorColors(int... colors){
        tabStrip.setSelectedIndicatorColors(colors);
    }
    public void setViewPager(ViewPager viewPager){
        // Clearing first lets this be called again without duplicating tabs. A null pager leaves
        // the strip empty.
        tabStrip.removeAllViews();
        this.viewPager=viewPager;
        if(viewPager!=null){
            viewPager.setOnPageChangeListener(new SlidingTabPageListener(this));
            populateTabs();
        }
    }

}
