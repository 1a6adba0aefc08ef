/*
 * Integer section codes that index the parallel types and cats arrays of table names. Both arrays
 * hold eight entries, so they cover codes 0 to 7.
 */
package pad.med.lite.db;

public class Data {

    public static int FARMACOS = 0;
    public static int PROTOCOLOS = 1;
    public static int ALGORITMOS = 2;
    public static int MEDCALC = 3;

    public static int FAVORITOS = 4;
    public static int LABORATORIO = 5;
    public static int NOTAS = 6;
    public static int BIBLIOTECA = 7;
    public static int PROPIO = 8;

    public static String[] types = {"farmacos", "protocolos", "algoritmos", "medcalc", "favoritos", "laboratorio",
            "notas", "biblioteca"};
    /**
     * Index 4 uses the plain favoritos table, and index 6 holds an empty name.
     */
    public static String[] cats = {"farmacos_cat", "protocolos_cat", "algoritmos_cat", "medcalc_cat", "favoritos",
            "laboratorio_cat", "", "biblioteca_cat"};

}
