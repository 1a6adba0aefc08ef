/*
 * Holds one category with its id and title, plus a list of items, each with an id, name and pdf
 * field; the list starts empty.
 */
package pad.med.lite.adapters;

import java.util.ArrayList;
import java.util.List;

public class PojoAlgoritmo {
    public int _id;
    public String _cat;
    public List<PojoAlgoritmo.PojoAlgoritmoItem> GroupItemCollection;

    public PojoAlgoritmo() {
        super();
        GroupItemCollection = new ArrayList<PojoAlgoritmo.PojoAlgoritmoItem>();
    }

    public class PojoAlgoritmoItem {
        public int _id;
        public String _name;
        public String _pdf;
    }
}
