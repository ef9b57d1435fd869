/**
 * Feed of chat gateways.
 */
public class GatewaysList extends NavPage {

    public GatewaysList() {
        // Passes a title and the same identifier twice to NavPage.
        super("2go", "gateways_list", "gateways_list");
    }
}
