/*
 * Builds vertical slide animations and applies them to a ViewFlipper before switching the shown
 * child. Each animation is a new TranslateAnimation measured in fractions of the parent's height.
 * It lasts 500 ms and speeds up as it runs. The show methods pair a matching in and out animation
 * so the old and new children move the same way.
 */
package galreza.ezzetech.com.rehanaflexi.util;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

public class FlipperUtils {
    
    public static Animation slideDownInAnimation(){
        // Y runs from -1 to 0, so the incoming view starts one parent height above and slides down
        // into place.
        Animation slideDown = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        slideDown.setDuration(500);
        slideDown.setInterpolator(new AccelerateInterpolator());
        return slideDown;
    }

    public static void showChildSlidingUp(int child, ViewFlipper flipper){
        // The animations must be set before setDisplayedChild, because the flipper uses whatever
        // in and out animations it holds at the moment of the switch.
        flipper.setInAnimation(slideUpInAnimation());
        flipper.setOutAnimation(slideUpOutAnimation());
        flipper.setDisplayedChild(child);
    }
    
    public static Animation slideDownOutAnimation(){
        // Y runs from 0 to 1, so the outgoing view leaves through the bottom.
        Animation slideDown = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f);
        slideDown.setDuration(500);
        slideDown.setInterpolator(new AccelerateInterpolator());
        return slideDown;
    }
    
    public static void showChildSlidingDown(int child, ViewFlipper flipper){
        flipper.setInAnimation(slideDownInAnimation());
        flipper.setOutAnimation(slideDownOutAnimation());
        flipper.setDisplayedChild(child);
    }
    
    public static Animation slideUpInAnimation(){
        // Y runs from 1 to 0, so the view enters from below.
        Animation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        slideUp.setDuration(500);
        slideUp.setInterpolator(new AccelerateInterpolator());
        return slideUp;
    }
    
    public static Animation slideUpOutAnimation(){
        // Y runs from 0 to -1, so the view leaves through the top.
        Animation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f);
        slideUp.setDuration(500);
        slideUp.setInterpolator(new AccelerateInterpolator());
        return slideUp;
    }
}
