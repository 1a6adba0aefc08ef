/*
 * Wraps a list of Status entries behind a single getter.
 */
package pad.med.lite.util;

import java.util.List;

//Object for JSON
public class StatusList 
{
  private List<Status> status;

	/**
	 * Returns the stored list itself, or null if none was set.
	 */
	public List<Status> getStatus(){
	   return this.status;
	}
}
