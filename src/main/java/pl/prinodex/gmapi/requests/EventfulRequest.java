/*
 * Adds a private EventBus to BaseRequest so that a request can report errors as stats events.
 * registerAll attaches the objects in registeredObjects before a call and unregisterAll detaches
 * them afterwards. reportError posts a PrimaryErrorStatsEvent only when a subscriber exists.
 */
package pl.prinodex.gmapi.requests;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

import java.util.HashSet;

import pl.prinodex.flexistats.errors.PrimaryErrorCode;
import pl.prinodex.flexistats.events.PrimaryErrorStatsEvent;
import pl.prinodex.gmapi.errors.ErrorSource;
import pl.prinodex.gmapi.errors.GmException;

public abstract class EventfulRequest extends BaseRequest {

    public EventBus eventBus;
    public HashSet<Object> registeredObjects = new HashSet<>();

    /**
     * Each instance builds its own bus, so only objects registered with this instance receive its
     * events; messages about missing subscribers are turned off.
     */
    public EventfulRequest() {
        EventBusBuilder builder = EventBus.builder();
        builder.logNoSubscriberMessages(false);
        this.eventBus = builder.build();
    }

    /**
     * Skips objects that are not registered. An exception is printed and ends the loop, which
     * leaves the remaining objects as they were.
     */
    public void unregisterAll() {
        try {
            for (Object obj:registeredObjects){
                if(eventBus != null && eventBus.isRegistered(obj)){
                    eventBus.unregister(obj);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void registerAll() {
        try {
            for (Object obj : registeredObjects) {
                if (eventBus != null && !eventBus.isRegistered(obj)) {
                    eventBus.register(obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The event's code is the exception's gmCode, which is Integer.MAX_VALUE when the server gave
     * none. Any Throwable is caught, so reporting never replaces the exception the caller is about
     * to throw.
     */
    public void reportError(GmException exception) {
        try {
            PrimaryErrorCode code = new PrimaryErrorCode(exception.getGmCode());

            PrimaryErrorStatsEvent primaryErrorStatsEvent = new PrimaryErrorStatsEvent(ErrorSource.PRE_PLAY.typeStr, "error",
                    0, 0,
                    0, null, null, code, null);

            if (eventBus != null && eventBus.hasSubscriberForEvent(PrimaryErrorStatsEvent.class)) {
                eventBus.post(primaryErrorStatsEvent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

}
