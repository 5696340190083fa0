// Stand-in for the billing library's BillingFlowParams: a flag, the account id and the products.
package w2;

import com.google.android.gms.internal.play_billing.zzbt;

import java.util.ArrayList;

public final class d_2
{
    public boolean a;
    public String b;
    public w1.n_2 c;
    public zzbt d;
    public ArrayList e;
}
