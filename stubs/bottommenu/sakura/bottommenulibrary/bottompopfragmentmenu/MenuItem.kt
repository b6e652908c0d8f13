// Stand-in for the sakura bottom menu (not served by any registry): one entry of BottomMenuFragment.
package sakura.bottommenulibrary.bottompopfragmentmenu

class MenuItem(val text: String)
