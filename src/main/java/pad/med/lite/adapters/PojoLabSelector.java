/*
 * Holds one grouping with an id, a nombre and a supercat value, plus a list of items, each with an
 * id, a nombre and a categoria; the list starts empty.
 */
package pad.med.lite.adapters;

import java.util.ArrayList;
import java.util.List;

public class PojoLabSelector {
    public int _id;
    public String nombre;
    public String supercat;
    public List<PojoLabSelector.PojoLabSelectorItem> GroupItemCollection;

    public PojoLabSelector() {
        super();
        GroupItemCollection = new ArrayList<PojoLabSelector.PojoLabSelectorItem>();
    }

    /**
     * This inner class is not static, so each item must be created through an existing
     * PojoLabSelector instance.
     */
    public class PojoLabSelectorItem {
        public int _id;
        public String nombre;
        public String categoria;
    }

}
