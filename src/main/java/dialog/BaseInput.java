package dialog;

/** An input part of the popup (PopupView.input); EditInput is the one kind the code casts to. */
public abstract class BaseInput
{
}
