// Stand-in for the renamed lifecycle observer.
package observers;

import androidx.lifecycle.Observer;

public interface ChangeListener extends Observer
{
}
