/*
 * Immutable row holder: the constructor sets all four fields once and only getters expose them, so
 * an adapter can keep instances without them changing under it.
 */
package pad.med.lite.adapters;

/**
 * One calculation row for AdapterCalculo. clase names the Activity that opens it.
 */
public class PojoCalculo {
    private int _id;
    private String name;
    private String subtitle;
    private String clase;

    public PojoCalculo(int _id, String name, String subtitle, String clase) {
        this._id = _id;
        this.name = name;
        this.subtitle = subtitle;
        this.clase = clase;
    }

    public int get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getClase() {
        return clase;
    }
}
