/*
 * Holds one protocol group: ProtocolosExpListAdapter shows _cat as the header and tests _id for
 * highlighting, and does the same with _nombre and _id for each child.
 */
package pad.med.lite.adapters;

import java.util.ArrayList;
import java.util.List;

public class PojoProtocolo {
    public int _id;
    public String _cat;
    public List<PojoProtocoloItem> GroupItemCollection;

    public PojoProtocolo() {
        super();
        GroupItemCollection = new ArrayList<PojoProtocoloItem>();
    }

    public class PojoProtocoloItem {
        public int _id;
        public String _nombre;
        public String _archivo;
        public String _categoria;
    }
}
