// Stand-in for Fabric Loader's mixin bootstrap: a java agent that applies the mods' mixin configs.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonObject;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent implements ClassFileTransformer {
    public static final List<Throwable> ERRORS = new CopyOnWriteArrayList<>();
    private final IMixinTransformer transformer;
    private final List<String> packages = new ArrayList<>(List.of("net/minecraft/"));

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        try {
            MixinBootstrap.init();
            for (JsonObject mod : FabricLoaderImpl.mods()) {
                for (String config : FabricLoaderImpl.list(mod, "mixins")) {
                    Mixins.addConfiguration(config);
                }
            }
            // The side is fixed to the client in this stub, whereas Fabric Loader sets it from the
            // environment it launched in.
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            MixinAgent agent = new MixinAgent(((AgentMixinService) MixinService.getService()).createTransformer());
            for (Config config : Mixins.getConfigs()) {
                agent.packages.add(config.getConfig().getMixinPackage().replace('.', '/'));
            }
            instrumentation.addTransformer(agent);
        } catch (Throwable e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        // Only net/minecraft/ classes and the mixin packages are passed to Mixin here, whereas
        // Fabric Loader's class loader passes the classes it loads through Mixin.
        if (name == null || packages.stream().noneMatch(name::startsWith)) {
            return null;
        }
        try {
            String className = name.replace('/', '.');
            return transformer.transformClassBytes(className, className, bytes);
        } catch (Throwable e) {
            ERRORS.add(e);
            e.printStackTrace();
            return null;
        }
    }
}
