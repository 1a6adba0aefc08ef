package pad.med.lite.adapters;

/**
 * One laboratorio_supercat row for AdapterLabSupercat: its id and name.
 */
public class PojoLabSupercats {
    private int id;
    private String name;

    /**
     * The fields are private with no setters, so they are set only here.
     */
    public PojoLabSupercats(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
