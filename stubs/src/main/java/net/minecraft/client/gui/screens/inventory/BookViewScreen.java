// Stand-in for Minecraft's BookViewScreen: a book of pages with menu controls below.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BookViewScreen extends Screen {
    private final BookAccess bookAccess;

    public BookViewScreen(BookAccess bookAccess) {
        super(Component.literal(""));
        this.bookAccess = bookAccess;
    }

    public BookAccess getBookAccess() {
        return bookAccess;
    }

    @Override
    protected void init() {
        // Only the Done button is added; Minecraft's book screen also adds page-turn buttons and
        // draws the pages.
        createMenuControls();
    }

    protected void createMenuControls() {
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose()).pos(width / 2 - 100, menuControlsTop()).width(200).build());
    }

    protected int menuControlsTop() {
        return 196;
    }

    public record BookAccess(List<Component> pages) {
    }
}
