// Stand-in for a renamed WorkManager result listener.
package workcore;

import model.ResultValue;

public interface ResultListener
{
    void dispatch( ResultValue value, boolean flag );
}
