package layaair.game.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the LayaAir engine's settings: reads key=value lines.
 */
public class config {
    private static config sInstance;
    private final Map<String, String> mValues = new HashMap<>();

    public static config GetInstance() {
        if (sInstance == null) {
            sInstance = new config();
        }
        return sInstance;
    }

    public void init(InputStream in) {
        if (in == null) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                int eq = line.indexOf('=');
                if (eq > 0 && !line.startsWith("#")) {
                    mValues.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
