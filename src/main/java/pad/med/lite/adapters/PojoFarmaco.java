package pad.med.lite.adapters;

/**
 * One drug row for AdapterFarmaco: its id, name and ampolla.
 */
public class PojoFarmaco {
    private int id;
    private String name;
    private String ampolla;

    /**
     * name comes before ampolla. Both are Strings, so a swap still compiles.
     */
    public PojoFarmaco(int id, String name, String ampolla) {
        this.id = id;
        this.name = name;
        this.ampolla = ampolla;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAmpolla() {
        return ampolla;
    }
}
