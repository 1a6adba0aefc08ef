/*
 * Plain data holder for one entry of the "status" JSON field. It has one getter and one setter per
 * field and adds no validation, so unset fields keep Java's defaults of zero and null. Setters
 * store their argument as given, and StatusList holds these entries in a list.
 */
package pad.med.lite.util;

//Object for "status" json field
public class Status {
	
	 /**
	  * The two date fields are long and pll_date_range and pll_enabled are int; no code here
	  * checks how they relate.
	  */
	 private int pll_id;
 	 private String pll_version_name;
     private String pll_version_number;
     private int pll_date_range;
     private long pll_first_date;
     private long pll_second_date;
     private int pll_enabled;
     private String pll_message;
     private String pll_os; 

	public int getPll_id() {
		return pll_id;
	}
	public void setPll_id(int pll_id) {
		this.pll_id = pll_id;
	}
	public String getPll_version_name() {
		return pll_version_name;
	}
	public void setPll_version_name(String pll_version_name) {
		this.pll_version_name = pll_version_name;
	}
	public String getPll_version_number() {
		return pll_version_number;
	}
	public void setPll_version_number(String pll_version_number) {
		this.pll_version_number = pll_version_number;
	}
	public int getPll_date_range() {
		return pll_date_range;
	}
	public void setPll_date_range(int pll_date_range) {
		this.pll_date_range = pll_date_range;
	}
	public long getPll_first_date() {
		return pll_first_date;
	}
	public void setPll_first_date(long pll_first_date) {
		this.pll_first_date = pll_first_date;
	}
	public long getPll_second_date() {
		return pll_second_date;
	}
	public void setPll_second_date(long pll_second_date) {
		this.pll_second_date = pll_second_date;
	}
	public int getPll_enabled() {
		return pll_enabled;
	}
	public void setPll_enabled(int pll_enabled) {
		this.pll_enabled = pll_enabled;
	}
	
	public String getPll_message() {
		return pll_message;
	}
	public void setPll_message(String pll_message) {
		this.pll_message = pll_message;
	}
	public String getPll_os() {
		return pll_os;
	}
	public void setPll_os(String pll_os) {
		this.pll_os = pll_os;
	}

	//Mostrar objeto
	@Override
	public String toString() {
		// Example: a fresh object prints pll_id=0 and pll_os='null', because unset strings are
		// null and are still wrapped in single quotes.
		return "Status{" +
			"pll_id=" + pll_id +
			", pll_version_name='" + pll_version_name + '\'' +
			", pll_version_number='" + pll_version_number + '\'' +
			", pll_date_range=" + pll_date_range +
			", pll_first_date=" + pll_first_date +
			", pll_second_date=" + pll_second_date +
			", pll_enabled=" + pll_enabled +
			", pll_message='" + pll_message + '\'' +
			", pll_os='" + pll_os + '\'' +
			'}';
	}
}
