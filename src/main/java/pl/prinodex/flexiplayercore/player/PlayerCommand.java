package pl.prinodex.flexiplayercore.player;

/**
 * A request made of an action, its arguments and the player state it waits for. With no extra arguments,
 * args is an empty array.
 */
public class PlayerCommand {
    public Object[] args;
    public Player2.PlaybackState state;
    public PlayerCommand.CommandType action;

    public PlayerCommand(final PlayerCommand.CommandType type, final Player2.PlaybackState state, final Object... args) {
        action = type;
        this.state = state;
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public PlayerCommand.CommandType getAction() {
        return action;
    }

    /**
     * The state the command waits for; null for commands run on PLAYERS_CREATED.
     */
    public Player2.PlaybackState getState() {
        return state;
    }

    public enum CommandType {
        INIT, SET_DISPLAY
    }
}
