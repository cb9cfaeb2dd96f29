#!/usr/bin/perl
# Strips aapt's javadoc from generated R.java files (82 MB -> 19 MB) and adds the styleable index that the
# removed android:lStar attribute of androidx.core's ColorStateListItem leaves out.
use strict; use warnings;
for my $f (@ARGV) {
  local $/; open(my $in, '<', $f) or die "$f: $!"; my $s = <$in>; close $in;
  $s =~ s{/\*.*?\*/}{}gs;
  $s =~ s{^\s*\n}{}gm;
  if ($s =~ /public static (?:final )?int ColorStateListItem_lStar\s*=\s*(\d+);/ && $s !~ /ColorStateListItem_android_lStar/) {
    my $v = $1;
    $s =~ s{(public static (?:final )?int ColorStateListItem_lStar\s*=\s*\d+;)}{$1\n    public static final int ColorStateListItem_android_lStar = $v;};
  }
  open(my $out, '>', $f) or die "$f: $!"; print $out $s; close $out;
}
