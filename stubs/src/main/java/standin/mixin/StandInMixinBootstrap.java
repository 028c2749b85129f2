// Part of the stand-in host: the Mixin agent for the favoriteitems host. Names the stand-in Mixin service.
package standin.mixin;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class StandInMixinBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getServiceClassName() {
        return "standin.mixin.StandInMixinService";
    }

    @Override
    public void bootstrap() {
    }
}
