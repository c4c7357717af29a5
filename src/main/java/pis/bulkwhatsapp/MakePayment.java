package pis.bulkwhatsapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the purchase screen: billing is not rebuilt here. It opens, says that no purchase
 * can be made, and changes nothing, so the subscription stays unpaid.
 */
public class MakePayment extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setPadding(32, 32, 32, 32);
        textView.setText("Payment is not available here: no purchase can be made in this build.");
        setContentView(textView);
    }
}
