/*
 * Sorts showtimes in place by a quicksort over an inclusive index range, either by startsIn or by
 * distance; callers pass 0 and size minus 1 for the whole list. The order of equal keys is not
 * kept.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class ShowtimeSorter {


    /**
     * Example with startsIn 5,1,3 over 0..2: pivot is 1, one swap gives 1,5,3, then the right part
     * 1..2 with pivot 5 swaps to 1,3,5.
     */
    public static void sortByStartsIn(List<Showtime> schedules, int low, int high){
        if(schedules == null || schedules.size() == 0){
            return;
        }
        // Ranges of zero or one element are already sorted and end the recursion.
        if (low >= high){
            return;
        }

        // Written as an offset from low so the midpoint cannot overflow for large indexes.
        int middle = low + (high - low) / 2;
        long pivot = schedules.get(middle).getStartsIn();

        int leftIndex = low, rightIndex = high;
        while (leftIndex <= rightIndex) {

            // These scans stop at the pivot value itself at the latest, which keeps the indexes
            // inside the range without bounds checks.
            while (schedules.get(leftIndex).getStartsIn() < pivot) {
                leftIndex++;
            }
            while (schedules.get(rightIndex).getStartsIn() > pivot) {
                rightIndex--;
            }

            // Elements equal to the pivot are swapped too, which splits runs of equal keys between
            // both sides.
            if (leftIndex <= rightIndex) {
                Collections.swap(schedules, leftIndex, rightIndex);
                leftIndex++;
                rightIndex--;
            }

        }

        // After the loop, low..rightIndex holds keys up to the pivot and leftIndex..high keys from
        // it, so each side is sorted separately.
        if (low < rightIndex) {
            sortByStartsIn(schedules, low, rightIndex);
        }
        if (high > leftIndex) {
            sortByStartsIn(schedules, leftIndex, high);
        }

    }

    /**
     * Same algorithm as sortByStartsIn, comparing the float distance values.
     */
    public static void sortByDistance(List<Showtime> schedules, int low, int high){
        if(schedules == null || schedules.size() == 0){
            return;
        }
        if (low >= high){
            return;
        }

        int middle = low + (high - low) / 2;
        float pivot = schedules.get(middle).getDistance();

        int leftIndex = low, rightIndex = high;
        while (leftIndex <= rightIndex) {

            while (schedules.get(leftIndex).getDistance() < pivot) {
                leftIndex++;
            }
            while (schedules.get(rightIndex).getDistance() > pivot) {
                rightIndex--;
            }

            if (leftIndex <= rightIndex) {
                Collections.swap(schedules, leftIndex, rightIndex);
                leftIndex++;
                rightIndex--;
            }

        }

        if (low < rightIndex) {
            sortByDistance(schedules, low, rightIndex);
        }
        if (high > leftIndex) {
            sortByDistance(schedules, leftIndex, high);
        }

    }

}
