/*
 * Keeps strings in descending order, compared without regard to case. addToList finds the place by
 * a linear scan and keeps duplicates. addToListR does a binary search through recursiveAdd and
 * skips the string when a compared element is equal to it.
 */
package tools.install.containers;

import java.util.Vector;

/*
* Just like a vector but it keeps the newly added strings in order.
*/
public class SortedList extends Vector{


   public void addToList(String newString)
   {
      if (super.isEmpty())
         super.addElement(newString);
      else
      {
         int Size = super.size();
         for (int i = 0; i < Size; i++)
         {
            // Inserting before the first lower element keeps the order descending; if there is
            // none, the string is appended after any equal ones.
            if (((String)super.elementAt(i)).toLowerCase().compareTo(newString.toLowerCase()) < 0)
            {
               super.insertElementAt(newString, i);
               break;
            }
            else if (i  == Size - 1)
            {
               super.addElement(newString);
            }
         }
      }
   }

   public void addToListR(String newString)
   {
      if (super.isEmpty())
         super.addElement(newString);
      else
      {
         int Size = super.size();
         recursiveAdd(0, Size - 1, newString);
      }
   }

   private void recursiveAdd(int start, int end, String newString)
   {
      int pivot = end;
      int compareVal ;
      if (start < end)
      {
         // The upper middle is chosen: 0..1 gives 1 and 0..4 gives 2. Since pivot always exceeds
         // start, neither sub-range becomes empty.
         pivot = start + (end - start)/2 + (end - start)%2;
         compareVal = ((String)super.elementAt(pivot)).toLowerCase().compareTo(newString.toLowerCase());
         if (compareVal > 0)
            recursiveAdd(pivot + 1, end, newString);
         else if (compareVal < 0)
            recursiveAdd(start, pivot - 1, newString);
      }
      else
      {
         compareVal = ((String)super.elementAt(pivot)).toLowerCase().compareTo(newString.toLowerCase());
         // With one element left, the new string goes after a larger element or takes the place of
         // a smaller one.
         if (compareVal > 0)
            super.insertElementAt(newString, end + 1);
         else if (compareVal < 0)
            super.insertElementAt(newString, end);
      }
   }
   public static void main(String[] args)
   {
      SortedList list = new SortedList();
      for (int i = 0; i < args.length; i++)
      {
         System.out.println("Added " + args[i]);
         list.addToListR(args[i]);
      }
      for (int i = 0; i < list.size(); i++)
         System.out.println((String)list.elementAt(i));
   }
}
