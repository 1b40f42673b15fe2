// Stand-in for the extra component that MainApp hands to the maker's platform (not rebuilt).
package lib.editor.core.extra

class ExtraComponent
