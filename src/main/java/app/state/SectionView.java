package app.state;

/**
 * Empty marker type; SectionPresenter casts the attached view to TabNavigator.
 */
public interface SectionView {

}
