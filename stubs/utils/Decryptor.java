package utils;

/**
 * Stand-in for the app's decoder of its hidden skin list address. It decodes nothing: it returns
 * the address in the setting {@code skins.url} (a system property), or null when that is unset.
 */
public class Decryptor {
    public static String decrypt(String hidden) {
        return System.getProperty("skins.url");
    }
}
