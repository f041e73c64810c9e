// Stand-in for net.neoforged.neoforge.client.event.ScreenEvent (NeoForge), which cannot be had here.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public abstract static class Init extends ScreenEvent {
        protected Init(Screen screen) {
            super(screen);
        }

        /**
         * Posted on the game bus once a screen has laid out its own widgets.
         */
        public static class Post extends Init {
            public Post(Screen screen) {
                super(screen);
            }

            public void addListener(GuiEventListener listener) {
                getScreen().children().add(listener);
            }
        }
    }
}
