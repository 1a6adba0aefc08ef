package pad.med.lite.adapters;

/**
 * One search result for AdapterBuscador. _id is the element's id in its own database (drug,
 * protocol, algorithm or calculation, as told by type); id2 is the search row's own _id.
 */
public class PojoBuscador {
    private int _id;
    private int id2;
    private String name;
    private String type;

    /**
     * Both ids are int, so passing them swapped still compiles. The element id comes first, the
     * search row id second.
     */
    public PojoBuscador(int _id, int id2, String name, String type) {
        this._id = _id;
        this.id2 = id2;
        this.name = name;
        this.type = type;
    }

    public int get_id() {
        return _id;
    }

    public int getId2() {
        return id2;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
