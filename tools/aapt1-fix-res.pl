#!/usr/bin/perl
# Rewrites an unpacked AAR's res/ folder into what Debian's aapt v1 (API 29 framework) accepts; see build notes 5.
use strict; use warnings; use File::Find; use File::Path qw(remove_tree);
my $res = shift or die "usage: aapt1-fix-res.pl <res dir>\n";
opendir(my $dh, $res) or die "$res: $!";
for my $d (readdir $dh) {
  remove_tree("$res/$d") if $d =~ /-v(\d+)(?:-|$)/ && $1 > 29;   # API 30+ qualifiers
}
closedir $dh;
my @files;
find(sub { push @files, $File::Find::name if -f && /\.xml$/ }, $res);
sub slurp { local $/; open(my $f, '<', $_[0]) or die "$_[0]: $!"; my $s = <$f>; close $f; $s }
my %macro;
for my $f (@files) {
  next unless $f =~ m{/values[^/]*/};
  my $s = slurp($f);
  while ($s =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}gs) { $macro{$1} = $2 }
}
for my $f (@files) {
  my $s = slurp($f); my $o = $s;
  my $values = $f =~ m{/values[^/]*/};
  if ($values) {
    $s =~ s{\s*<macro\s+name="[^"]+"\s*>.*?</macro>}{}gs;
    $s =~ s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    $s =~ s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
    $s =~ s{<attr\s+format="[^"]*"\s+(name="android:[^"]+")}{<attr $1}g;
    $s =~ s{(<attr\s+name="android:[^"]+")\s+format="[^"]*"}{$1}g;
    $s =~ s{<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
    $s =~ s{(<declare-styleable\s+name="ColorStateListItem"\s*>.*?)\s*<attr\s+name="android:lStar"\s*/>}{$1}s;
  } else {
    $s =~ s{="\@id/}{="\@+id/}g;
  }
  $s =~ s{\@macro/([A-Za-z0-9_.]+)}{exists $macro{$1} ? $macro{$1} : "\@macro/$1"}ge;
  if ($s ne $o) { open(my $w, '>', $f) or die "$f: $!"; print $w $s; close $w }
}
