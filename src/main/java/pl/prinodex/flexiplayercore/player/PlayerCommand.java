package pl.prinodex.flexiplayercore.player;

/**
 * A request made of an action, its arguments and the callback to notify. With no extra arguments,
 * args is an empty array.
 */
public class PlayerCommand {
    public Object[] args;
    public Player2.CommandCallback callback;
    public PlayerCommand.CommandType action;

    public PlayerCommand(final PlayerCommand.CommandType type, final Player2.CommandCallback callback, final Object... args) {
        action = type;
        this.callback = callback;
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public PlayerCommand.CommandType getAction() {
        return action;
    }

    public Player2.CommandCallback getCallback() {
        return callback;
    }

    public enum CommandType {
        INIT, SET_DISPLAY
    }
}
