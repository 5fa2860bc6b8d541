package java.text.resources;

/**
 * United States: the dollar in the currency pattern, negative amounts in parentheses.
 */
public class LocaleRes_en_US extends LocaleResources {

    public Object[][] getContents() {
        return new Object[][] {
            { "DEFS", new String[] { "#,##0.###", "$#,##0.00;($#,##0.00)", "#,##0%" } }
        };
    }
}
