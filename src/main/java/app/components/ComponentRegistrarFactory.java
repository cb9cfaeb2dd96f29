/*
 * Creates one Firebase component on request. The index fixed at construction picks a registrar, a
 * new registrar is built on every call, and the factory of the first component it declares is run
 * against the supplied container. Indexes 0 to 3 map to the four registrars in switch order, and
 * any other value, negatives included, yields the user-agent publisher component.
 */
package app.components;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

public final class ComponentRegistrarFactory implements ComponentFactory {
    public final int registrarIndex;

    public ComponentRegistrarFactory(int i) {
        this.registrarIndex = i;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        // Only element 0 of each registrar's component list is used, so a change in the order of
        // that list changes what this returns.
        switch (this.registrarIndex) {
            case 0:
                return new AbtRegistrar().getComponents().get(0).getFactory().create(componentContainer);
            case 1:
                return new TransportRegistrar().getComponents().get(0).getFactory().create(componentContainer);
            case 2:
                return new FirebaseInstallationsRegistrar().getComponents().get(0).getFactory().create(componentContainer);
            case 3:
                return new FirebaseMessagingRegistrar().getComponents().get(0).getFactory().create(componentContainer);
            default:
                return DefaultUserAgentPublisher.component().getFactory().create(componentContainer);
        }
    }
}
