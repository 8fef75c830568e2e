/*
 * Grid view that, at construction, installs its own ServiceGridScrollListener (given this view) as
 * the scroll listener actually registered with the grid. All three constructors go through
 * initialize. Listeners supplied from outside are only stored in fields.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ServiceGridView extends GridView {

    ActionCallback detectListener;
    OnScrollListener scrollListener;
    public ServiceGridView(Context context){
        super(context);
        initialize(context,null,null);
    }
    public ServiceGridView(Context context, AttributeSet attrs){
        super(context, attrs);
        initialize(context,attrs,null);
    }
    public ServiceGridView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initialize(context, attrs, Integer.valueOf(defStyle));
    }

    private void attachScrollListener(){
        // Calls the superclass setter directly, because the override below only stores the
        // listener and never registers it.
        super.setOnScrollListener(new ServiceGridScrollListener(this));
    }
    private void initialize(Context context, AttributeSet attrs, Integer defStyle){
        attachScrollListener();
    }

    public void setOnDetectScrollListener(ActionCallback listener){
        this.detectListener=listener;
    }
    @Override
    public void setOnScrollListener(OnScrollListener listener){
        this.scrollListener=listener;
    }

}
