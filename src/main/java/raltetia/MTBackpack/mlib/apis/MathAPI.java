package raltetia.MTBackpack.mlib.apis;

/**
 * Handed to the ContainerAPI, which keeps no use for it yet.
 */
public class MathAPI {

}
