/*
 * Colors a status label's text by matching the status string case-insensitively against fixed
 * names, with one mapping for transaction statuses and one for ticket statuses. A status that
 * matches no name leaves the view's current color unchanged. The status must be non-null, because
 * equalsIgnoreCase is called on it.
 */
package galreza.ezzetech.com.rehanaflexi.util;

import android.graphics.Color;
import android.widget.TextView;

public class ViewUtil {
    
    /**
     * The checks are separate ifs, but the names are distinct, so at most one color is applied;
     * for example "processed" sets #0044FF.
     */
    public static void setStatusColor(TextView view, String status){
        if (status.equalsIgnoreCase("PENDING")){
            view.setTextColor(Color.parseColor("#FF0000"));
        }
        if (status.equalsIgnoreCase("PROCESSED")){
            view.setTextColor(Color.parseColor("#0044FF"));
        }
        if (status.equalsIgnoreCase("FAILED")){
            view.setTextColor(Color.parseColor("#CCCCCC"));
        }
        if (status.equalsIgnoreCase("CANCELLED")){
            view.setTextColor(Color.parseColor("#FF9500"));
        }
        if (status.equalsIgnoreCase("SUCCESS")){
            view.setTextColor(Color.parseColor("#008800"));
        }
    }

    public static void setTicketStatusColor(TextView view, String status){
        // "Answered" and "On Hold" both map to the same green, #0faf26.
        if (status.equalsIgnoreCase("Answered")){
            view.setTextColor(Color.parseColor("#0faf26"));
        }
        if (status.equalsIgnoreCase("Open")){
            view.setTextColor(Color.parseColor("#af0f0f"));
        }
        if (status.equalsIgnoreCase("In Progress")){
            view.setTextColor(Color.parseColor("#0f0faf"));
        }
        if (status.equalsIgnoreCase("On Hold")){
            view.setTextColor(Color.parseColor("#0faf26"));
        }
        if (status.equalsIgnoreCase("Close")){
            view.setTextColor(Color.parseColor("#707070"));
        }
    }

}
