// Build step: converts the Support Library AAR of BGABanner to androidx with the served jetifier-processor.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) {
        File in = new File(args[0], "cn.bingoogolapple.bga-banner-2.1.7.aar");
        // The output goes to an aar-jetified directory beside args[0].
        File out = new File(args[0], "../aar-jetified/bga-banner.aar");
        // Skips the conversion when the output exists and is at least as new as the input, e.g.
        // output time 2000 against input time 1500 returns at once.
        if (out.exists() && out.lastModified() >= in.lastModified()) {
            return;
        }
        out.getParentFile().mkdirs();
        // Loads the library's default config and transforms the single input-to-output mapping.
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
                .transform2(Collections.singleton(new FileMapping(in, out)), true, false);
    }
}
