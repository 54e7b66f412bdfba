/*
 * Builds a string path for a view, from its root ancestor down to the view, and decides whether
 * captured view data matches a guide's identification. getViewPath walks the parents upward,
 * reverses the list to root-first order, and writes each fully qualified class name in brackets,
 * adding an index segment for View entries through appendIndexPath. Matching compares the
 * getRAPredicate strings of the two IdentificationData objects and also requires
 * ConditionEvaluator not to report the condition data invalid.
 */
package sdk.pendo.io.utils;

import android.util.Pair;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;

import sdk.pendo.io.events.ConditionData;
import sdk.pendo.io.events.IdentificationData;
import sdk.pendo.io.views.ViewDataFactory;

public final class ViewPathUtils {

    /**
     * Synchronized on the class, so concurrent calls run one at a time. Example: view B, whose
     * parent A has a non-View parent R, gives [R][A][B], with an index segment appended after A or
     * B when appendIndexPath writes one.
     */
    public synchronized static String getViewPath(@NonNull View view) {
        ViewParent viewParent = view.getParent();
        ArrayList<Pair<String, Object>> viewPathArray = new ArrayList<>();
        Pair<String, Object> pair = new Pair<>(view.getClass().getName(), view);
        viewPathArray.add(pair);

        while (viewParent != null) {
            Pair<String, Object> parentPair = new Pair<>(viewParent.getClass().getName(),
                    viewParent);
            viewPathArray.add(parentPair);
            viewParent = viewParent.getParent();
        }

        StringBuilder encodedPath = new StringBuilder();

        Collections.reverse(viewPathArray);//reverse the list to get the root first.
        for (Pair<String, Object> pathPair : viewPathArray) {
            String className = pathPair.first;
            encodedPath.append("[").append(className).append("]");

            Object viewObj = pathPair.second;

            // Non-View ancestors, such as the root's parent, contribute only their class name.
            if (viewObj instanceof View) {
                appendIndexPath((View) viewObj, encodedPath);
            }
        }

        return encodedPath.toString();
    }

    /**
     * Writes a segment only when the view is not ignored, its parent is a View, and that parent is
     * ignored according to ViewUtils.isIgnoredView. In every other case nothing is appended.
     */
    private static void appendIndexPath(View view, StringBuilder encodedPath) {
        if (ViewUtils.isIgnoredView(view)) {
            return;
        }

        ViewParent viewParent = view.getParent();
        if (viewParent instanceof View) {
            View parentView = (View) viewParent;
            if (!ViewUtils.isIgnoredView(parentView)) {
                return;
            }

            Integer childViewIndex = ViewUtils.getChildIndex(parentView, view);
            // A null or -1 result adds nothing. For example, index 2 appends [indexPath=(0,2)].
            if (childViewIndex == null || childViewIndex == -1) {
                return;
            }
            encodedPath.append("[").append("indexPath=(0,").append(childViewIndex)
                    .append(")").append("]");
        }
    }

    public static boolean matchesView(IdentificationData identificationData, View view, ConditionData conditionData) {
        // Builds fresh identification data from the live view, passing false for both flags, then
        // hands it to matchesIdentification.
        IdentificationData identificationDataDeep = ViewDataFactory.createViewData(view, false, false);
        return matchesIdentification(identificationData, identificationDataDeep, conditionData);
    }

    public static boolean matchesIdentification(IdentificationData identificationDataGuide, IdentificationData identificationDataCapture, ConditionData conditionData) {
        String rendererIDGuide = identificationDataGuide.getRAPredicate();
        String rendererIDCapture = identificationDataCapture.getRAPredicate();

        // A null capture predicate never matches, even when the guide's predicate is also null. A
        // null guide predicate with a non-null capture also fails, because equals(null) is false.
        return rendererIDCapture != null && rendererIDCapture.equals(rendererIDGuide) && !ConditionEvaluator.isConditionInvalid(conditionData);
    }
}
