/*
 * A key and value pair ordered by its key alone, plus two flags. compareTo casts its argument to
 * SortElement, so only SortElements with non-null, mutually comparable keys can be compared.
 */
package com.bo.migration;

public class SortElement implements Comparable {
        public Comparable key;
        public Object value;
        public boolean swapped;
        public boolean swappable;
        
        public int compareTo(Object o) {
                return key.compareTo(((SortElement)o).key);
        }
        public boolean wasSwapped() {
        	return this.swapped;
        }
        public void swapped(boolean status) {
        	
        	swapped = status;
        	
        }
        public boolean isSwappable() {
        	return this.swappable;
        }
        public void setSwappable(boolean status) {
        	swappable = status;
        }
        
}
