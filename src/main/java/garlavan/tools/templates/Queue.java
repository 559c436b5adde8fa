/*
 * Keeps strings in insertion order and hands them out destructively: getFirst and getLast remove
 * and return one end, or null once empty, and getAll drains everything into one concatenated
 * string. add drops null arguments, so a null from a getter always means the queue was empty.
 */
package garlavan.tools.templates;

import java.util.ArrayList;
import java.util.List;

public class Queue {

    List list = new ArrayList();

    public void add(String str) {
        if (str != null) {
            list.add(str);
        }
    }

    public String getFirst() {
        return(list.isEmpty() ? null : ((String)list.remove(0)));
    }

    public String getLast() {
        return(list.isEmpty() ? null : ((String)list.remove(list.size() - 1)));
    }

    public String getAll() {
        String all = (list.isEmpty() ? null : "");

        while (list.size() != 0) {
            all = all + (String)list.remove(0);
        }

        return(all);
    }

    public void clear() {
        list.clear();
    }

    public boolean isEmpty() {
        return(list.isEmpty());
    }

    Queue() {
    }
}
