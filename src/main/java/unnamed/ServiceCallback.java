/*
 * A pair of callbacks for a string-tagged request: one reports an error and one delivers a result.
 */
package unnamed;

import java.util.ArrayList;

public abstract interface ServiceCallback
{
  public abstract void onError(String paramString, Exception paramException);
  
  public abstract void onResult(String paramString, Object paramObject, ArrayList<?> paramArrayList);
}
