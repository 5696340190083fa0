// Stand-in for the billing library's ProductDetailsResponseListener, under the method name the code uses.
package billing;

public interface DetailsListener
{
    void onProductDetails( BillingResult result, r2.l_2 details );
}
