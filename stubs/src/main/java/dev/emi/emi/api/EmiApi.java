// Stand-in for EMI 1.1's dev.emi.emi.api.EmiApi (plain, for the favoriteitems host): EMI's presence is this class's.
package dev.emi.emi.api;

public final class EmiApi {
    private EmiApi() {
    }
}
