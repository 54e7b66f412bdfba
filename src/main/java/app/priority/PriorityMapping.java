/*
 * Two-way mapping between three Priority constants and small integers. The static block fills the
 * map, then derives the reverse table from it, so both directions agree.
 */
package app.priority;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.S0_2;

import scheduling.Priority;

import java.util.HashMap;

public final class PriorityMapping 
{
  private static SparseArray<Priority> valueToPriority = new SparseArray();
  private static HashMap<Priority, Integer> priorityToValue = new HashMap();
  
  static
  {
    priorityToValue.put(Priority.DEFAULT, 0);
    priorityToValue.put(Priority.VERY_LOW, 1);
    priorityToValue.put(Priority.HIGHEST, 2);
    
    for (Priority priority : priorityToValue.keySet()) {
      // HashMap key order is arbitrary, so keys may reach append out of ascending order;
      // SparseArray still stores each pair correctly.
      valueToPriority.append(((Integer)priorityToValue.get(priority)).intValue(), priority);
    }
  }
  
  @NonNull
  public static Priority fromValue(int value)
  {
    Priority priority = (Priority)valueToPriority.get(value);
    if (priority == null) {
      // Example: fromValue(5) throws, since only 0, 1 and 2 are mapped.
      throw new IllegalArgumentException(S0_2.b("Unknown Priority for value ", value));
    }
    return priority;
  }
  
  public static int toValue(@NonNull Priority priority)
  {
    Integer value = (Integer)priorityToValue.get(priority);
    if (value == null) {
      // Reached for any Priority not put in the map above, including null.
      throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
    }
    return value.intValue();
  }
}
